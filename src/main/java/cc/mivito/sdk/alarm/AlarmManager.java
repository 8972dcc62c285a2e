/*
 * Collects AlarmSet schedules and reports an alarm when at least one of them matches a given
 * moment, with the current time as the default.
 */
package cc.mivito.sdk.alarm;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlarmManager {

    private List<AlarmSet> list = new LinkedList<AlarmSet>();

    public List<AlarmSet> getAlarmSets() {
        return list;
    }

    /**
     * Always returns true; duplicates are kept.
     */
    public boolean addAlarmSet(AlarmSet alarmSet) {
        list.add(alarmSet);
        return true;
    }

    public boolean isAlarm() {
        return this.isAlarm(new Date());
    }

    /**
     * Stops at the first matching set, so an empty list yields false.
     */
    public boolean isAlarm(Date date) {
        Iterator<AlarmSet> iterator = this.list.iterator();
        AlarmSet alarmSet;
        while (iterator.hasNext()) {
            alarmSet = iterator.next();
            if (alarmSet.isAlarm(date)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        this.list.clear();
    }

}
