/*
 * Models one run with its timing, distance, state code and an ordered list of RunLocation points,
 * plus list-view fields for section or item rows and for expansion. getPointList turns the stored
 * points into Baidu LatLng values converted from GPS coordinates. getSpeedArray puts their speeds
 * into an array of the same length. cloneDeep copies the run fields and a fresh list, while
 * addLocation appends to whichever list is current.
 */
package com.galdaro.xband.db.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class RunDisplay {
    /**
     * State codes stored in state; a new instance starts at START.
     */
    public static int PAUSE = 3;
    public static int STOP = 2;
    public static int RUNNING = 1;
    public static int START = 0;

    /**
     * Values for itemType; a new instance is a section row.
     */
    public static int VIEW_SECTION = 0;
    public static int VIEW_ITEM = 1;

    private Long id;

    private long startTime;

    private long duration;

    private double distance;

    private List<RunLocation> locationList = new ArrayList<RunLocation>();

    //start, running, pause, stop
    private int state = START;

    private int type;

    //是否需要同步数据到服务端
    private boolean isSync = false;

    private int itemType = VIEW_SECTION;

    private boolean isExpand = true;

    //server id
    private long remoteId;

    public RunDisplay() {
    }

    public RunDisplay(Long id, long startTime, long duration, double distance,
                      boolean isSync, int state, int type) {
        this.id = id;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.isSync = isSync;
        this.state = state;
        this.type = type;
    }

    /**
     * A non-null list is stored by reference, so later caller changes show here and addLocation
     * writes into it. Null empties the current list instead, which may be a list a caller passed
     * in earlier, and locationList stays non-null.
     */
    public void setLocationList(List<RunLocation> list) {
        if (list != null) {
            this.locationList = list;
        } else {
            this.locationList.clear();
        }
    }

    public List<RunLocation> getLocationList() {
        return locationList;
    }

    /**
     * Makes a new converter for each point and gives it the source type and the coordinate before
     * convert. The result keeps the order of locationList and is empty when there are no points.
     */
    public List<LatLng> getPointList() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (locationList != null) {
            LatLng sourceLatLng;
            LatLng desLatLng;
            CoordinateConverter converter;
            for (RunLocation location : locationList) {
                sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                desLatLng = converter.convert();
                points.add(desLatLng);
            }
        }
        return points;
    }

    /**
     * Returns boxed speeds in list order; an empty list yields a zero-length array.
     */
    public Double[] getSpeedArray() {
        Double[] speed = null;
        if (locationList != null) {
            speed = new Double[locationList.size()];
            for (int i = 0; i < locationList.size(); i++) {
                speed[i] = locationList.get(i).getSpeed();
            }
        }
        return speed;
    }

    /**
     * Copies id, type, state, start time, duration and distance, and puts the same RunLocation
     * objects into a new list. Adding to one run's list leaves the other's alone, but the points
     * themselves are shared. isSync, itemType, isExpand and remoteId are not copied and keep their
     * defaults of false, VIEW_SECTION, true and 0.
     */
    public static RunDisplay cloneDeep(RunDisplay display) {
        RunDisplay newRunDisplay = new RunDisplay();
        newRunDisplay.setId(display.getId());
        newRunDisplay.setType(display.getType());
        newRunDisplay.setState(display.getState());
        newRunDisplay.setStartTime(display.getStartTime());
        newRunDisplay.setDuration(display.getDuration());
        newRunDisplay.setDistance(display.getDistance());
        // If copying the list throws, the stack trace is printed and the clone keeps its own empty
        // list.
        try {
            newRunDisplay.setLocationList(new ArrayList<RunLocation>(display.getLocationList()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newRunDisplay;
    }

    /**
     * Appends to the current list, which after setLocationList is the caller's own list.
     */
    public void addLocation(RunLocation location) {
        this.locationList.add(location);
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Starts true, so a section shows expanded until set otherwise.
     */
    public boolean getExpandState() {
        return isExpand;
    }

    public void setExpandState(boolean isExpand) {
        this.isExpand = isExpand;
    }

    @Override
    public String toString() {
        return "RunDisplay{" +
                "id=" + id +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", distance=" + distance +
                ", locationList=" + locationList +
                ", state=" + state +
                ", type=" + type +
                ", isSync=" + isSync +
                ", itemType=" + itemType +
                ", isExpand=" + isExpand +
                ", remoteId=" + remoteId +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
