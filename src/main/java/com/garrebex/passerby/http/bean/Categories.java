package com.garrebex.passerby.http.bean;

import java.util.List;

// All categories with their projects
public class Categories {
	public List<Category> items;
	
	/**
	 * Each category carries its own project list under the key list.
	 */
	public static class Category {
		public String id;
		public String title;
		public List<Project> list;
	}
	
}
