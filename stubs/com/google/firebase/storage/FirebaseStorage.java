/*
 * Stand-in for Cloud Storage for Firebase; its bucket is not here. A local folder stands for the
 * bucket, named by the system property firebase.storage.bucket.
 */
package com.google.firebase.storage;

public final class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(System.getProperty("firebase.storage.bucket"), "");
    }
}
