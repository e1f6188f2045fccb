/*
 * Background HandlerThread whose Callback hands each tracking message to the owning
 * BaseAdController. Messages reach handleMessage only through a Handler built on this thread's
 * looper after start(), with this object as its callback, so recording runs off the calling
 * thread.
 */
package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

class TrackHandlerThread extends HandlerThread implements Handler.Callback {

	final BaseAdController owner;

	public TrackHandlerThread(BaseAdController controller, String name) {
		super(name);
		owner = controller;
	}

	public boolean handleMessage(Message msg) {

		// Prints the current thread id to standard output, showing which thread handles tracking.
		System.out.println("track handleMessage CurrentThread = "
				+ Thread.currentThread().getId());

		// Every case, default included, makes the same recordEvent call, so any what value is
		// recorded, e.g. 33 and 500 alike.
		switch (msg.what) {

		case 12:
			owner.recordEvent(msg.what);
			break;

		case 33:
			owner.recordEvent(msg.what);
			break;

		case 34:
			owner.recordEvent(msg.what);
			break;

		case 35:
			owner.recordEvent(msg.what);
			break;

		case 36:
			owner.recordEvent(msg.what);
			break;

		case 37:
			owner.recordEvent(msg.what);
			break;

		case 38:
			owner.recordEvent(msg.what);
			break;

		case 39:
			owner.recordEvent(msg.what);
			break;

		case 40:
			owner.recordEvent(msg.what);
			break;

		case 41:
			owner.recordEvent(msg.what);
			break;

		case 65:
			owner.recordEvent(msg.what);
			break;

		case 66:
			owner.recordEvent(msg.what);
			break;

		case 67:
			owner.recordEvent(msg.what);
			break;

		case 68:
			owner.recordEvent(msg.what);
			break;

		case 69:
			owner.recordEvent(msg.what);
			break;

		case 70:
			owner.recordEvent(msg.what);
			break;

		case 71:
			owner.recordEvent(msg.what);
			break;

		case 72:
			owner.recordEvent(msg.what);
			break;

		case 81:
			owner.recordEvent(msg.what);
			break;

		case 82:
			owner.recordEvent(msg.what);
			break;

		case 97:
			owner.recordEvent(msg.what);
			break;

		case 98:
			owner.recordEvent(msg.what);
			break;

		case 99:
			owner.recordEvent(msg.what);
			break;

		case 100:
			owner.recordEvent(msg.what);
			break;

		case 206:
			owner.recordEvent(msg.what);
			break;

		case 208:
			owner.recordEvent(msg.what);
			break;

		case 209:
			owner.recordEvent(msg.what);
			break;

		case 211:
			owner.recordEvent(msg.what);
			break;

		case 212:
			owner.recordEvent(msg.what);
			break;

		case 214:
			owner.recordEvent(msg.what);
			break;

		case 216:
			owner.recordEvent(msg.what);
			break;

		case 217:
			owner.recordEvent(msg.what);
			break;

		default:
			owner.recordEvent(msg.what);
			break;
		}
		// Runs after recording for every message; returning true tells the Handler the message is
		// handled.
		owner.onTrackHandled(msg.what);
		return true;
	}

}
