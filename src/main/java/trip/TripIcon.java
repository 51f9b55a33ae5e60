/*
 * Transport modes a trip can be tagged with. Each mode pairs a numeric id, an icon drawable, a
 * label string resource and a text key. Ids run from 1 to 24 in declaration order, and each key
 * matches its constant's name, so either value identifies a mode apart from the ordinal.
 */
package trip;

import gps.speedometer.R;

public enum TripIcon {

    /**
     * Constructor arguments are id, icon drawable, label string and key; the id is always the
     * ordinal plus one (CAR is id 1, ordinal 0).
     */
    CAR(1, R.drawable.ic_fas_car, R.string.transportation_car, "CAR"),
    PICKUP(2, R.drawable.ic_fas_truck_pickup, R.string.transportation_pickup,  "PICKUP"),
    OFF_ROAD(3, R.drawable.ic_fas_truck_monster, R.string.transportation_off_road,  "OFF_ROAD"),
    DELIVERY_VAN(4, R.drawable.ic_fas_truck, R.string.transportation_delivery_van,  "DELIVERY_VAN"),
    HEAVY_TRUCK(5, R.drawable.ic_fas_truck_moving, R.string.transportation_heavy_truck,  "HEAVY_TRUCK"),
    BICYCLE(6, R.drawable.ic_fas_bicycle, R.string.transportation_bicycle,  "BICYCLE"),
    MOTORCYCLE(7, R.drawable.ic_fas_motorcycle, R.string.transportation_motorcycle,  "MOTORCYCLE"),
    SCOOTER(8, R.drawable.ic_tra_scooter, R.string.transportation_scooter,  "SCOOTER"),
    E_SCOOTER(9, R.drawable.ic_tra_e_scooter, R.string.transportation_e_scooter,  "E_SCOOTER"),
    QUAD(10, R.drawable.ic_tra_quad, R.string.transportation_quad,  "QUAD"),
    BUS(11, R.drawable.ic_fas_bus, R.string.transportation_bus,  "BUS"),
    MINIBUS(12, R.drawable.ic_fas_shuttle_van, R.string.transportation_minibus,  "MINIBUS"),
    TRAIN(13, R.drawable.ic_fas_subway, R.string.transportation_train,  "TRAIN"),
    TAXI(14, R.drawable.ic_fas_taxi, R.string.transportation_taxi,  "TAXI"),
    CARAVAN(15, R.drawable.ic_fas_caravan, R.string.transportation_caravan,  "CARAVAN"),
    WALK(16, R.drawable.ic_fas_walking, R.string.transportation_walk,  "WALK"),
    RUNNING(17, R.drawable.ic_fas_running, R.string.transportation_running,  "RUNNING"),
    HIKING(18, R.drawable.ic_fas_hiking, R.string.transportation_hiking,  "HIKING"),
    SHIP(19, R.drawable.ic_fas_ship, R.string.transportation_ship,  "SHIP"),
    BOAT(20, R.drawable.ic_tra_boat, R.string.transportation_boat,  "BOAT"),
    PLANE(21, R.drawable.ic_fas_plane, R.string.transportation_plane,  "PLANE"),
    HELICOPTER(22, R.drawable.ic_fas_helicopter, R.string.transportation_helicopter, "HELICOPTER"),
    SPACE_SHUTTLE(23, R.drawable.ic_fas_space_shuttle, R.string.transportation_space_shuttle, "SPACE_SHUTTLE"),
    AROUND_THE_WORLD(24, R.drawable.ic_fas_globe_americas, R.string.transportation_around_the_world, "AROUND_THE_WORLD");

    /**
     * Drawable resource id used as the mode's icon.
     */
    public final int iconRes;
    /**
     * String resource id for the mode's display name.
     */
    public final int labelRes;
    /**
     * Unique per constant but separate from ordinal(), so reordering the constants does not change
     * it.
     */
    public final int id;
    /**
     * Equal to name() for every constant, but kept as its own literal, so renaming a constant
     * leaves the key unchanged.
     */
    public final String key;

    /**
     * Parameters come in the order id, icon, label, key, which differs from the order the fields
     * are declared in.
     */
    TripIcon(int id, int iconRes, int labelRes, String key) {
        this.id = id;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.key = key;
    }
}
