// Stand-in for PlacePicker's AddressData (com.sucho.placepicker): the picked point.
package com.sucho.placepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the point; the library's AddressData also carries geocoded addresses, which this stub
 * neither keeps nor parcels.
 */
public class AddressData implements Parcelable {
    private final double latitude;
    private final double longitude;

    public AddressData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in.readDouble(), in.readDouble());
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
