/*
 * Part of the stand-in for the TUTK IOTC/AV SDK: the SD card of a simulated camera and the
 * recordings on it, made up when the world starts (CameraWorld.start). Times are UTC, as the app
 * reads every camera time (pushes, device log, file times):
 *   the day before today:    08:15:00 (alarm), 12:30:00, 19:45:00 (alarm)
 *   two days before today:   09:00:00, 14:20:00 (alarm)
 *   three days before today: 10:10:00
 * Alarm recordings are in the alarm list and the all list, the others in the all list only. The
 * camera's device log holds the alarms it recorded (kept when a recording is deleted).
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SdCard {

    /** One recording: its start time (UTC) and whether an alarm started it. */
    public static class Recording {
        public final Calendar time;
        public final boolean alarm;

        Recording(Calendar time, boolean alarm) {
            this.time = time;
            this.alarm = alarm;
        }

        int year() {
            return time.get(Calendar.YEAR);
        }

        int month() {
            return time.get(Calendar.MONTH) + 1;
        }

        int day() {
            return time.get(Calendar.DAY_OF_MONTH);
        }

        /** The time as the protocol's 8-byte STimeDay: short year, month, day, weekday, hour, minute, second. */
        byte[] timeDay() {
            return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short) year())
                    .put((byte) month()).put((byte) day()).put((byte) (time.get(Calendar.DAY_OF_WEEK) - 1))
                    .put((byte) time.get(Calendar.HOUR_OF_DAY)).put((byte) time.get(Calendar.MINUTE))
                    .put((byte) time.get(Calendar.SECOND)).array();
        }

        /** True when an STimeDay (read at the buffer's offset) names this recording's time; the weekday is not compared. */
        boolean at(ByteBuffer buf, int offset) {
            return (buf.getShort(offset) & 0xFFFF) == year() && (buf.get(offset + 2) & 0xFF) == month()
                    && (buf.get(offset + 3) & 0xFF) == day()
                    && (buf.get(offset + 5) & 0xFF) == time.get(Calendar.HOUR_OF_DAY)
                    && (buf.get(offset + 6) & 0xFF) == time.get(Calendar.MINUTE)
                    && (buf.get(offset + 7) & 0xFF) == time.get(Calendar.SECOND);
        }
    }

    private final List<Recording> recordings = new ArrayList<>();
    /** The device log's alarms: UTC seconds. */
    final List<Long> alarms = new ArrayList<>();

    SdCard() {
        add(1, "081500", true);
        add(1, "123000", false);
        add(1, "194500", true);
        add(2, "090000", false);
        add(2, "142000", true);
        add(3, "101000", false);
        for (Recording recording : recordings) {
            if (recording.alarm)
                alarms.add(recording.time.getTimeInMillis() / 1000);
        }
    }

    private void add(int daysAgo, String hhmmss, boolean alarm) {
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmmss.substring(0, 2)));
        time.set(Calendar.MINUTE, Integer.parseInt(hhmmss.substring(2, 4)));
        time.set(Calendar.SECOND, Integer.parseInt(hhmmss.substring(4, 6)));
        time.set(Calendar.MILLISECOND, 0);
        recordings.add(new Recording(time, alarm));
    }

    /** The recordings in the card's order (newest day first, a day's files by time): all, or the alarm ones only. */
    public synchronized List<Recording> list(boolean alarmOnly) {
        List<Recording> list = new ArrayList<>();
        for (Recording recording : recordings) {
            if (recording.alarm || !alarmOnly)
                list.add(recording);
        }
        return list;
    }

    /** The recording at the STimeDay read at the buffer's offset (among the alarm ones only, if so asked), or null. */
    synchronized Recording find(ByteBuffer buf, int offset, boolean alarmOnly) {
        for (Recording recording : list(alarmOnly)) {
            if (recording.at(buf, offset))
                return recording;
        }
        return null;
    }

    synchronized boolean remove(Recording recording) {
        return recordings.remove(recording);
    }

    /** The card holds no recordings: formatted (IO-control 896), or, for tests, a new card. */
    public synchronized void clear() {
        recordings.clear();
    }
}
