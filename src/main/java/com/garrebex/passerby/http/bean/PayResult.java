/*
 * Payment result that travels between components as a Parcelable. It carries a project id,
 * postcard images, a share card, a card id, a title, a brief, a url and a context, plus poster and
 * organisation logo lists. The nested Postcard is itself Parcelable and is written inline through
 * writeParcelable.
 */
package com.garrebex.passerby.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayResult implements Parcelable {
	public String pid;
	public Postcard postcard;
	public String sharecard;
	public String cardid;
	public String title;
	public String brief;
	public String url;
	/**
	 * context, poster and org are left out of writeToParcel, so they are null in a copy rebuilt
	 * from a parcel.
	 */
	public String context;
	public List<Poster> poster;
	public List<Organize> org;
	
	/**
	 * The read order is pid, postcard, sharecard, brief, url, cardid, title. It mirrors
	 * writeToParcel, not the field declaration order, so any new field must be added at the same
	 * position in both methods.
	 */
	PayResult(Parcel in) {
        pid = in.readString();
        // The class loader lets the parcel resolve Postcard's CREATOR; a null postcard reads back
        // as null.
        postcard = in.readParcelable(PayResult.class.getClassLoader());
        sharecard = in.readString();
        brief = in.readString();
        url = in.readString();
        cardid = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeParcelable(postcard, flags);
        dest.writeString(sharecard);
        dest.writeString(brief);
        dest.writeString(url);
        dest.writeString(cardid);
        dest.writeString(title);
    }

    /**
     * Unmarshalling looks this up by name, so it must stay public, static and called CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
	
	public static class Postcard implements Parcelable {
		public String W720;
		public String W550;
		public String W320;
		
		/**
		 * Reads W720, W550, W320 in the same order writeToParcel writes them.
		 */
		Postcard(Parcel in) {
            W720 = in.readString();
            W550 = in.readString();
            W320 = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(W720);
            dest.writeString(W550);
            dest.writeString(W320);
        }

        public static final Creator CREATOR = new Creator() {
            @Override
            public Postcard createFromParcel(Parcel source) {
                return new Postcard(source);
            }

            @Override
            public Postcard[] newArray(int size) {
                return new Postcard[size];
            }
        };
	}
	
	/**
	 * Poster and Organize are plain classes, not Parcelable, and their lists are not part of the
	 * parcel.
	 */
	public static class Poster {
		public String logo;
	}
	
	public static class Organize {
		public String logo;
	}
}
