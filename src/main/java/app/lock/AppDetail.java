/*
 * Holds a 23-field record and moves it through the JCE stream types. readFrom fills every field
 * from a JceInputStream, and writeTo hands every field to a JceOutputStream. Each field has a
 * fixed numeric tag from 0 to 22, and both methods use the same tag. Tags 0 to 5 are read with a
 * true flag and the rest with false, and writeTo null-checks only fields in the false-flagged
 * range. Five static lists are built on the first readFrom, shared by all instances, and passed to
 * the stream with the tags of the list fields.
 */
package app.lock;

import java.util.ArrayList;

public final class AppDetail extends JceStruct {
	/**
	 * Each g_cache_ list is seeded with one default element of its field's element type and is
	 * passed to the input stream with that field's tag; every list stays null until the first
	 * readFrom on any AppDetail.
	 */
	static ArrayList<SignatureInfo> g_cache_subItems;
	static ArrayList<Integer> g_cache_ids;
	static ArrayList<String> g_cache_tags;
	static ArrayList<String> g_cache_keywords;
	static ArrayList<ExtraItem> g_cache_extras;

	public int id = 0;
	public String name = "";
	public int code = 0;
	public byte kind = 0;
	public String description = "";
	/**
	 * @see ExtraItem
	 */
	public ArrayList<ExtraItem> extras = null;
	public int weight = 0;
	public int rank = 0;
	public String label = "";
	public int minVersion = 0;
	public int maxVersion = 0;
	public int level = 0;
	public int sortOrder = 0;
	public String url = "";
	public int size = 0;
	public int checksum = 0;
	/**
	 * Like extras, the list fields subItems, tags, keywords and ids start null rather than empty,
	 * which decides whether writeTo emits their tags.
	 */
	public ArrayList<SignatureInfo> subItems = null;
	public int channel = 0;
	public int updateFlag = 0;
	public int recommendFlag = 0;
	public ArrayList<String> tags = null;
	public ArrayList<String> keywords = null;
	public ArrayList<Integer> ids = null;

	/**
	 * Leaves every field at its declared default: zero numbers, empty strings and null lists.
	 */
	public AppDetail() {
	}
	/**
	 * Stores each argument as given, and lists are stored by reference, so later changes to a
	 * passed list show through this object.
	 */
	public AppDetail(int id, String name, int code, byte kind, String description, ArrayList<ExtraItem> extras, int weight, int rank, String label, int minVersion, int maxVersion, int level, int sortOrder, String url, int size, int checksum, ArrayList<SignatureInfo> subItems, int channel, int updateFlag, int recommendFlag, ArrayList<String> tags, ArrayList<String> keywords, ArrayList<Integer> ids) {

		this.id = id;
		this.name = name;
		this.code = code;
		this.kind = kind;
		this.description = description;
		this.extras = extras;
		this.weight = weight;
		this.rank = rank;
		this.label = label;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
		this.level = level;
		this.sortOrder = sortOrder;
		this.url = url;
		this.size = size;
		this.checksum = checksum;
		this.subItems = subItems;
		this.channel = channel;
		this.updateFlag = updateFlag;
		this.recommendFlag = recommendFlag;
		this.tags = tags;
		this.keywords = keywords;
		this.ids = ids;
	}

	@Override
	public void readFrom(JceInputStream inputStream) {
		 // Each tag here must match the one writeTo uses for the same field. Numeric reads also
		 // pass the field's current value, while string reads pass only the tag and flag.
		 id = inputStream.c(id, 0, true);
	     name = inputStream.c(1, true);
	     code = inputStream.c(code, 2, true);
	     kind = inputStream.a(kind, 3, true);
	     description = inputStream.c(4, true);

	     // Builds the extras template once: a list holding one new ExtraItem. The call below
	     // receives it with tag 5, and its result replaces extras.
	     if(g_cache_extras == null )
	     {
	         g_cache_extras = new ArrayList();
	         ExtraItem extraItem = new ExtraItem();
	         g_cache_extras.add(extraItem);
	     }
	     extras = (ArrayList<ExtraItem>)inputStream.b(g_cache_extras, 5, true);
	     // From tag 6 onward every read passes false as its flag, unlike tags 0 to 5 above.
	     weight = inputStream.c(weight, 6, false);
	     rank = inputStream.c(rank, 7, false);
	     label = inputStream.c(8, false);
	     minVersion = inputStream.c(minVersion, 9, false);
	     maxVersion = inputStream.c(maxVersion, 10, false);
	     level = inputStream.c(level, 11, false);
	     sortOrder = inputStream.c(sortOrder, 12, false);
	     url = inputStream.c(13, false);
	     size = inputStream.c(size, 14, false);
	     checksum = inputStream.c(checksum, 15, false);

	     // Same lazy template step for tag 16, seeded with one SignatureInfo.
	     if(g_cache_subItems == null )
	     {
	         g_cache_subItems = new ArrayList();
	         SignatureInfo signatureInfo = new SignatureInfo();
	         g_cache_subItems.add(signatureInfo);
	     }
	     subItems = (ArrayList<SignatureInfo>)inputStream.b(g_cache_subItems, 16, false);
	     channel = inputStream.c(channel, 17, false);
	     updateFlag = inputStream.c(updateFlag, 18, false);
	     recommendFlag = inputStream.c(recommendFlag, 19, false);

	     // Tags 20 and 21 use templates seeded with an empty string, and tag 22 uses one seeded
	     // with Integer 0.
	     if(g_cache_tags == null )
	     {
	         g_cache_tags = new ArrayList();
	         String tagItem = "";
	         g_cache_tags.add(tagItem);
	     }
	     tags = (ArrayList<String>)inputStream.b(g_cache_tags, 20, false);

	     if(g_cache_keywords == null )
	     {
	         g_cache_keywords = new ArrayList();
	         String keywordItem = "";
	         g_cache_keywords.add(keywordItem);
	     }
	     keywords = (ArrayList<String>)inputStream.b(g_cache_keywords, 21, false);

	     if(g_cache_ids == null )
	     {
	         g_cache_ids = new ArrayList();
	         Integer idItem = Integer.valueOf(0);
	         g_cache_ids.add(idItem);
	     }
	     ids = (ArrayList<Integer>)inputStream.b(g_cache_ids, 22, false);
	}

	@Override
	public void writeTo(JceOutputStream output){
		// Writes tags in ascending order 0 to 22, matching readFrom. For example, on a fresh
		// instance label and url are empty strings and are written, while subItems, tags, keywords
		// and ids are null, so tags 16, 20, 21 and 22 are left out.
		output.j(id, 0);
	    output.s(name, 1);
	    output.j(code, 2);
	    output.b(kind, 3);
	    output.s(description, 4);
	    output.a(extras, 5);
	    output.j(weight, 6);
	    output.j(rank, 7);

	    // These null guards appear only on fields that readFrom reads with a false flag.
	    if(label != null)
	    	output.s(label, 8);

	    output.j(minVersion, 9);
	    output.j(maxVersion, 10);
	    output.j(level, 11);
	    output.j(sortOrder, 12);

	    if(url != null)
	    	output.s(url, 13);

	    output.j(size, 14);
	    output.j(checksum, 15);

	    if(subItems != null)
	    	output.a(subItems, 16);

	    output.j(channel, 17);
	    output.j(updateFlag, 18);
	    output.j(recommendFlag, 19);

	    if(tags != null)
	    	output.a(tags, 20);

	    if(keywords != null)
	    	output.a(keywords, 21);

	    if(ids != null)
	    	output.a(ids, 22);
	}
}
