/* Stand-in for Cloud Storage's StorageReference: an object's path under the bucket's folder. */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path + "/" + pathString);
    }

    /** Copies the object to the file; fails when the object is absent. */
    public Task<File> getFile(File destinationFile) {
        if (bucket == null) {
            return Tasks.forException(new FileNotFoundException("No bucket: firebase.storage.bucket is not set"));
        }
        try {
            Files.copy(new File(bucket, path).toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destinationFile);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
