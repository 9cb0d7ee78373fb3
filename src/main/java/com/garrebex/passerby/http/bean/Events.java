/*
 * Holds the event list, where each Event and its Logo implement Parcelable so a single event can
 * be placed in a Bundle. Each Event's Logo sits in the parcel between templateid and eventtime.
 */
package com.garrebex.passerby.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页 底部捡到消息列表
 * 
 */
public class Events {

	public List<Event> event;

	public static class Event implements Parcelable {
		public String content;
		public String eventid;
		public String templateid;
		public Logo logo;
		public String eventtime;
		public String postertitle;
		public String shareurl;

		/**
		 * The read order is content, eventid, templateid, logo, eventtime, postertitle, shareurl,
		 * and it must mirror writeToParcel exactly. Moving a single line shifts every later field.
		 */
		Event(Parcel in) {
			content = in.readString();
			eventid = in.readString();
			templateid = in.readString();
			// Uses the Event class loader so the parcel can resolve Logo's CREATOR; a null logo
			// comes back null.
			logo = in.readParcelable(Event.class.getClassLoader());
			eventtime = in.readString();
			postertitle = in.readString();
			shareurl = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(content);
			dest.writeString(eventid);
			dest.writeString(templateid);
			dest.writeParcelable(logo, flags);
			dest.writeString(eventtime);
			dest.writeString(postertitle);
			dest.writeString(shareurl);
		}

		/**
		 * Unmarshalling finds this field by name, so it must stay public, static and called
		 * CREATOR.
		 */
		public static final Creator CREATOR = new Creator() {
			@Override
			public Event createFromParcel(Parcel source) {
				return new Event(source);
			}

			@Override
			public Event[] newArray(int size) {
				return new Event[size];
			}
		};
	}

	public static class Logo implements Parcelable {
		public String W720;
		public String W550;
		public String W320;

		/**
		 * The order W720, W550, W320 matches writeToParcel in this class, which is what keeps the
		 * three strings aligned.
		 */
		Logo(Parcel in) {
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
