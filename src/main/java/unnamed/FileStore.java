package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps ids to files under one base directory and caches the File objects.
 */
public class FileStore {
   public String baseDir;
   /**
    * Plain HashMap without locking, so concurrent callers must synchronize on their own.
    */
   public Map<String, File> fileCache = new HashMap<String, File>();

   public FileStore(String baseDir) {
      this.baseDir = baseDir;
   }

   public File resolveFile(String id) {
      File file = this.fileCache.get(id);
      if (file == null) {
         // The id is used as a path segment as it stands.
         file = new File(this.baseDir + File.separator + id);
         this.fileCache.put(id, file);
      }
      return file;
   }

   public void writeFile(String id, byte[] data) {
      File file = this.resolveFile(id);
      // Replaces any existing content; an I/O failure is rethrown unchecked.
      try (FileOutputStream out = new FileOutputStream(file)) {
         out.write(data, 0, data.length);
         out.flush();
      }
      catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public byte[] readFile(String id) {
      File file = this.resolveFile(id);
      // A missing file reads as an empty array, not as an error.
      if (file.exists()) {
         try (FileInputStream input = new FileInputStream(file)) {
            // Reads in 8192-byte chunks until end of stream.
            byte[] buffer = new byte[8192];
            ByteBuffer2 output = new ByteBuffer2();
            int read;
            while ((read = input.read(buffer)) != -1) {
               output.writeRange(buffer, 0, read);
            }
            return output.toByteArray();
         }
         catch (IOException e) {
            throw new RuntimeException(e);
         }
      }
      return new byte[0];
   }
}
