/*
 * Parcels a Model by reference: writeToParcel stores the instance in the ModelStorage singleton
 * and writes only its int key, and CREATOR reads that key back.
 */
package com.telrarix.module_bean.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Model implements Parcelable {

    public static final Parcelable.Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel parcel) {
            int index = parcel.readInt();
            // getModel removes the entry, so each key resolves once; writing one instance twice
            // before reading gives the same key, and the second read returns null.
            return ModelStorage.getInstance().getModel(index);
        }

        @Override
        public Model[] newArray(int i) {
            return new Model[i];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int index = ModelStorage.getInstance().putModel(this);
        parcel.writeInt(index);

    }
}
