/*
 * Implements Parcelable once for every response by writing the object as one Gson JSON string and
 * reading it back into the class given to creator.
 */
package tv.federal.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A response that travels in Intents and Bundles as its own JSON, so nested responses need no
 * parcelling of their own.
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serialises the runtime class's fields, so subclass fields are written too; static
        // and transient fields are skipped.
        dest.writeString(new Gson().toJson(this));
    }

    public static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                // Deserialises into type, not the class that was written, so the class owning
                // CREATOR decides what comes back.
                return new Gson().fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Uses reflection because T is erased and new T[size] is not allowed.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
