/*
 * Integer result codes, mostly negative, plus classify, which sorts a code into an ErrorType by
 * decimal digit arithmetic.
 */
package app.lock;

public class ErrorCodes {
	public static final int SUCCESS       	   = 0;
	
    public static final int NETWORK_ERROR_1000 = -1000;

    public static final int NETWORK_ERROR_2000 = -2000;
    public static final int NETWORK_ERROR_3000 = -3000;
    public static final int NETWORK_ERROR_4000 = -4000;
    public static final int NETWORK_ERROR_5000 = -5000;
    public static final int NETWORK_ERROR_6000 = -6000;
    public static final int NETWORK_ERROR_7000 = -7000;


    public static final int WUP_ERROR_51 = -51;

    public static final int WUP_ERROR_52 = -52;

    public static final int WUP_ERROR_53 = -53;

    public static final int WUP_ERROR_54 = -54;

    public static final int WUP_ERROR_55 = -55;

    public static final int WUP_ERROR_56 = -56;

    public static final int WUP_ERROR_57 = -57;

    public static final int WUP_ERROR_58 = -58;
    public static final int WUP_ERROR_59 = -59;
    public static final int WUP_ERROR_60 = -60;
    public static final int WUP_ERROR_61 = -61;
	
	
	public static final int LOCAL_ERROR_1 = -1;

	public static final int LOCAL_ERROR_2 = -2;
	
	public static final int CANCEL_ERROR  = -3;
	
	public static final int LOCAL_ERROR_4 = -4;
	
	public static final int LOCAL_ERROR_5 = -5;
	
	public static final int LOCAL_ERROR_6 = -6;
	
	public static final int LOCAL_ERROR_7 = -7;
   
   /**
    * 判断逻辑：
    * 末两位为03的负错误码为取消
    * -1000~-5999为联网错误
    * 其他为其他错误 
    * @param errorCode
    * @return
    */
   public static ErrorType classify(int errorCode) {
	   // Negating first makes the remainder non-negative before it is negated back: -1003 becomes
	   // 1003, 1003 % 100 is 3, and the result -3 equals CANCEL_ERROR. A positive code such as 103
	   // gives 3 and never matches.
	   int lastTwoDigits = -(-errorCode % 100);  //负数求余还是负数
	   ErrorType errorType = ErrorType.OTHER;
	   if(lastTwoDigits == CANCEL_ERROR) {
		   //优先判断是否为取消操作的错误
		   errorType = ErrorType.CANCEL;
	   } else {
		   //判断是否为联网错误
		   int hight2Digits = -(-errorCode/1000 * 1000);
		   // The magnitude is rounded down to a multiple of 1000, so -5999 becomes -5000, a
		   // network case, while -6000 falls through to OTHER. The cancel test runs first, so
		   // -1003 is CANCEL, not NETWORK.
		   switch (hight2Digits) {
		       case NETWORK_ERROR_1000:
		       case NETWORK_ERROR_2000:
		       case NETWORK_ERROR_3000:
		       case NETWORK_ERROR_4000:
		       case NETWORK_ERROR_5000:
		    	   errorType = ErrorType.NETWORK;
		   }
	   } 
	   return errorType;
   }
   
   public static enum ErrorType {
	   NETWORK,
	   WUP,
	   CANCEL,
	   OTHER
   }
  
}
