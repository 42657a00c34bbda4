/*
 * Interface of numeric constants; its fields are implicitly public, static and final.
 */
package app.lock;

public interface ProtocolConstants {
	/**
	 * The leading zeros make 00 through 07 octal literals, which equal their decimal values. 08
	 * would not compile, and from BYTE_8 on the literals are decimal.
	 */
	byte BYTE_0 = 00;
	byte BYTE_1 = 01;
	byte BYTE_2 = 02;
	byte BYTE_3 = 03;
	byte BYTE_4 = 04;
	byte BYTE_5 = 05;
	byte BYTE_6 = 06;
	byte BYTE_7 = 07;
	public final static int CODE_FIVE = 5;
	byte BYTE_8 = 8;
	byte BYTE_9 = 9;
	byte BYTE_10 = 10;
	byte BYTE_11 = 11;
	byte BYTE_12 = 12;
	
	public final static int CODE_ZERO = 0;
	public final static int CODE_ONE = 1;
	public final static int CODE_TWO = 2;

	
	
	/**
	 * Several names share a value; CODE_ONE, CODE_ONE_B and CODE_ONE_C are all 1, so a comparison
	 * cannot tell them apart.
	 */
	public final static int CODE_ONE_B = 1;
	public final static int CODE_TWO_B = 2;
	public final static int CODE_THREE = 3;
	public final static int CODE_FOUR = 4;
	
	public final static int CODE_FIVE_B = 5;
	public final static int CODE_SIX = 6;

	public final static int CODE_SEVEN = 7;
	public final static int CODE_EIGHT = 8;
	public final static int CODE_NINE = 9;
	
	public final static int CODE_91 = 91;
	public final static int CODE_92 = 92 ;
	public final static int CODE_93 = 93;
	public final static int CODE_94 = 94;
	public final static int CODE_95 = 95;
	
	public final static int CODE_ONE_C = 1;
	public final static int CODE_TWO_C = 2; 
	public final static int CODE_THREE_B = 3;
	public final static int CODE_FOUR_B = 4; 
}
