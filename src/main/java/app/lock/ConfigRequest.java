/*
 * Carries a list of ConfInfo entries under a fixed struct name and moves that list in and out
 * through the two a overloads, which hand it to their argument objects.
 */
package app.lock;

import java.util.ArrayList;

public final class ConfigRequest extends fp implements Cloneable {

   static ArrayList<ConfInfo> itemTemplate;
   public ArrayList<ConfInfo> items = null;

   public String getStructName() {
      return "QQPIM.ConfReqInfo";
   }
   
   public String getFullStructName() {
      return "QQPIM.ConfReqInfo";
   }

   public ConfigRequest() {
      // items is still null at this point, so the no-argument form leaves the list unset.
      setItems(items);
   }
   
   public ConfigRequest(ArrayList<ConfInfo> items) {
      setItems(items);
   }
   
   public ArrayList<ConfInfo> getItems() {
      return items;
   }
   
   public void setItems(ArrayList<ConfInfo> items) {
      this.items = items;
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      }
      ConfigRequest tmp = (ConfigRequest) o;
      return (fq.equals(items, tmp.items));
   }

   @Override
   public int hashCode() {
      try {
         throw new Exception("Need define key first!");
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return 0;
   }

   @Override
   public Object clone() {
      Object o = null;
      try {
         o = super.clone();
      } catch (CloneNotSupportedException ex) {
         assert false; // 不可能走到这里
      }
      return o;
   }

   @Override
   public void a(fo _os) {
      _os.a(items, 0);
   }

   @Override
   public void a(fn _is) {
      // The template holds one empty ConfInfo, is built on the first read and is then shared by
      // all instances through the static field.
      if (itemTemplate == null) {
         itemTemplate = new ArrayList<ConfInfo>();
         ConfInfo temp = new ConfInfo();
         itemTemplate.add(temp);
      }
      // The list returned by the read replaces items, so earlier contents are discarded.
      setItems((ArrayList<ConfInfo>) _is.b(itemTemplate, 0, true));
   }
}
