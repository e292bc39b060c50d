/*
 * Holds the car-filter configuration reply: a code, a status and a DataBean with a version string,
 * a series count and one group per filter. Level holds only an option list, while every other
 * group is a Config with a title, a request key and options. All options share the Data type,
 * which can nest through son. Every class is Serializable, so the whole tree can be put in an
 * Intent or Bundle.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class CarConfigModel implements Serializable {

    private int code;
    private String status;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A string, so compare it as text, not as a number.
         */
        private String version;
        /**
         * The series count sits in an object of its own, and getValue returns it as a string.
         */
        private Count_bseries count_bseries;
        /**
         * Unlike the Config groups, Level has no name or ename, only its options.
         */
        private Level level;
        private Config country;
        private Config gear_box;
        private Config emission;
        private Config trait;
        private Config purpose;
        private Config displacement_ml;
        private Config drive;
        private Config fuel;
        private Config car_door_num;
        private Config logo_positioning;

        public String getVersion() {
            return version;
        }

        public Count_bseries getCount_bseries() {
            return count_bseries;
        }

        public Level getLevel() {
            return level;
        }

        public Config getCountry() {
            return country;
        }

        public Config getGear_box() {
            return gear_box;
        }

        public Config getEmission() {
            return emission;
        }

        public Config getTrait() {
            return trait;
        }

        public Config getPurpose() {
            return purpose;
        }

        public Config getDisplacement_ml() {
            return displacement_ml;
        }

        public Config getDrive() {
            return drive;
        }

        public Config getFuel() {
            return fuel;
        }

        public Config getCar_door_num() {
            return car_door_num;
        }

        public Config getLogo_positioning() {
            return logo_positioning;
        }
    }

    public static class Count_bseries implements Serializable {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class Level implements Serializable {

        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * One filter group: its title, request key and options.
     */
    public static class Config implements Serializable {

        private String name;
        private String ename;
        /**
         * Options keep the order they were added in; the list stays null when none are filled in.
         */
        private List<Data> data;

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * One filter option. parent is the request key the value is sent under; son holds sub-options
     * (the SUV sizes).
     */
    public static class Data implements Serializable {

        private String name;
        private String value;
        private String parent;
        /**
         * Each sub-option is again a Data and may have its own son list; null when the option has
         * none.
         */
        private List<Data> son;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getParent() {
            return parent;
        }

        public List<Data> getSon() {
            return son;
        }
    }
}
