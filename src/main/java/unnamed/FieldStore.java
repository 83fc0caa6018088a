package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.util.List;

/**
 * Loads, saves and extends the list of tagged fields.
 */
public interface FieldStore {
   public List<TaggedField> load();

   public void save(List<TaggedField> fields);

   public void addField(TaggedField field);
}
