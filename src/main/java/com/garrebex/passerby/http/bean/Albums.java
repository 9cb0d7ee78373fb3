/*
 * Holds a list of albums whose Album and Logo entries implement Parcelable, so a single album can
 * travel in a Bundle.
 */
package com.garrebex.passerby.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 项目专辑
 */
public class Albums {

	public List<Album> list;

	public static class Album implements Parcelable {
		public String id;
		public Logo logo;
		public String title;
		public String brief;
		public String eventtime;
		public String pid;
		public String sharelogo;

		/**
		 * Reads the fields in exactly the order writeToParcel writes them; reordering either side
		 * misaligns every later string.
		 */
		Album(Parcel in) {
			id = in.readString();
			// The class loader lets the parcel find Logo's CREATOR. A logo written as null reads
			// back as null.
			logo = in.readParcelable(Album.class.getClassLoader());
			title = in.readString();
			brief = in.readString();
			eventtime = in.readString();
			pid = in.readString();
			sharelogo = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeParcelable(logo, flags);
			dest.writeString(title);
			dest.writeString(brief);
			dest.writeString(eventtime);
			dest.writeString(pid);
			dest.writeString(sharelogo);
		}

		/**
		 * Parcel looks this field up by name when unmarshalling, so it must stay public, static
		 * and named CREATOR.
		 */
		public static final Creator CREATOR = new Creator() {
			@Override
			public Album createFromParcel(Parcel source) {
				return new Album(source);
			}

			@Override
			public Album[] newArray(int size) {
				return new Album[size];
			}
		};
	}

	public static class Logo implements Parcelable {
		public String W320;
		public String W550;
		public String W720;

		/**
		 * Reads W320, W550, W720, the same order writeToParcel uses below.
		 */
		Logo(Parcel in) {
			W320 = in.readString();
			W550 = in.readString();
			W720 = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(W320);
			dest.writeString(W550);
			dest.writeString(W720);
		}

		public static final Creator CREATOR = new Creator() {
			@Override
			public Logo createFromParcel(Parcel source) {
				return new Logo(source);
			}

			@Override
			public Logo[] newArray(int size) {
				return new Logo[size];
			}
		};
	}

}
