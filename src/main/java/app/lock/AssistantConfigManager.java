/*
 * Reads and replaces the stored list of package names in the appassistant_config table through one
 * shared provider instance. Callers obtain the lazily built singleton and then either read all
 * names or overwrite them. Each read or save closes the database before returning.
 */
package app.lock;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridera.appbooster.dao.QQSecureProvider2;

import java.util.ArrayList;
import java.util.List;

public class AssistantConfigManager {
   QQSecureProvider2 database = new QQSecureProvider2();
   static private AssistantConfigManager instance = null;
   
   /**
    * Synchronized so that concurrent first calls create only one instance.
    */
   static public synchronized AssistantConfigManager getInstance() {
      if(instance == null) {
         instance = new AssistantConfigManager();
      }
      return instance;
   }
   
   private AssistantConfigManager() {
   
   }
   
   public List<String> getPackageNames() {
      Cursor c = null;
      try {
         c = database.query("appassistant_config", null, null, null, null);
      } catch(IllegalStateException e) {
         // handled below as "no result"
      }
      // Null is returned in three cases: the query throws IllegalStateException, it yields no
      // cursor, or it has no rows.
      List<String> result = null;
      if(c == null) {
         database.close();
         result = null;
      } else if(c.getCount() <= 0) {
         result = null;
         database.close();
         c.close();
      } else {
         final int pkgNameColumn = c.getColumnIndex("pkg_name");
         result = new ArrayList<String>();
         // Walks every row from the first, reading pkg_name at the column index looked up once
         // above.
         for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            final String pkgName = c.getString(pkgNameColumn);
            result.add(pkgName);
         }
         database.close();
         c.close();
      }
      return result;
   }
   
   public void savePackageNames(String[] packageNames) {
      // All existing rows are cleared first, so the stored set becomes exactly the given array; an
      // empty array leaves the table empty.
      database.delete("appassistant_config", null, null);
      // One ContentValues is reused, and put replaces the pkg_name value on each pass, so every
      // insert carries only the current name.
      ContentValues values = new ContentValues();
      for(int i = 0; i < packageNames.length; i++) {
         String packageName = packageNames[i];
         values.put("pkg_name", packageName);
         database.insert("appassistant_config", values);
      }
      database.close();
   }
}
