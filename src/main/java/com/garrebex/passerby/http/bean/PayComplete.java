/*
 * Holds a card id, a project with a title, content and poster logos, a list of organisation logos,
 * and a separate lrjlogo string.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 支付完成之后返回的明信片
 */
public class PayComplete {
	public Card card;
	public Project project;
	public List<Organize> org;
	public String lrjlogo;

	public static class Card {
		public String id;
	}

	public static class Project {
		public String id;
		public String title;
		public String content;
		public List<Poster> poster;

		public static class Poster {
			public String logo;
		}
	}

	public static class Organize {
		public String logo;
	}

}
