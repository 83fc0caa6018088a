package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tagged field list in ac_fields.db together with an in-memory copy.
 */
public final class FieldFileStore
implements FieldStore {
   private FileStore files;
   private List<TaggedField> fields;

   public FieldFileStore(FileStore files) {
      this.files = files;
   }

   @Override
   public final List<TaggedField> load() {
      // Must be called before save or addField, which use the list read here.
      this.fields = (List)BinarySerializer.readFromStore(0, this.files, "ac_fields.db");
      if (this.fields == null) {
         return null;
      }
      // Callers get a copy, so changing it does not touch the cached list.
      return new ArrayList<TaggedField>(this.fields);
   }

   @Override
   public final void save(List<TaggedField> items) {
      this.fields.clear();
      this.fields.addAll(items);
      // Writes the items passed in, which now equal the cached list.
      BinarySerializer.writeToStore(items, 0, this.files, "ac_fields.db");
   }

   @Override
   public final void addField(TaggedField item) {
      // The list is rewritten in full on each addition.
      this.fields.add(item);
      BinarySerializer.writeToStore(this.fields, 0, this.files, "ac_fields.db");
   }
}
