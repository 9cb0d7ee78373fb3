/*
 * Coupons split into noexpired, expired and used lists of Tickets.Ticket.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class MyCoupons {
	public Coupons list;

	public static class Coupons {
		public List<Tickets.Ticket> noexpired;
		public List<Tickets.Ticket> expired;
		public List<Tickets.Ticket> used;
	}
}
