/*
 * Holds one restaurant's listing data as a serializable value object. Eighteen of its twenty
 * fields are strings, including values that read like numbers such as minimum order, processing
 * fee, rating and estimation time; only latitude and longitude are doubles. The constructor fills
 * every field in one call. Getters and setters then read or replace single fields without any
 * checking or conversion. Fields are package-private, so code in the same package can also reach
 * them directly, bypassing the accessors.
 */
package elvodor.customer.app;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or retyping a field changes it and stops earlier serialized
 * instances from being read back.
 */
public class Restaurant_list implements Serializable{

    /**
     * Numeric-looking values here are kept as text exactly as supplied, so any caller doing
     * arithmetic or comparison must parse them and handle null or non-numeric text itself.
     */
    String ResName,ResID,Res_status,ResAddress,ResCuisine,ResMinorder,ResProcessingfee,ResImage,ResRating;
    /**
     * The only numeric fields; they keep the constructor's values and would default to 0.0 only if
     * never assigned.
     */
    double Res_latitude,Res_longitude;
    String ResDelivery, Offer,Header,Areaname,Cityid,Citybased_restaurant;
    /**
     * PickupOnly is text like its neighbours, so callers test it by string comparison rather than
     * as a boolean.
     */
    String ResEstimationTime, ResPaymenttype,PickupOnly;

    /**
     * All twenty arguments are copied straight into fields with no validation; nulls are stored as
     * given. Because most adjacent parameters are Strings, swapping two arguments compiles
     * silently and only shows up as wrong data, so call sites must follow this exact order.
     */
    public Restaurant_list(String resName, String resID, String res_status, String resAddress, String resCuisine,
                           String resMinorder, String resProcessingfee, String resImage, String resRating, double res_latitude,
                           double res_longitude, String resDelivery, String offer, String header, String areaname, String cityid,
                           String citybased_restaurant, String resEstimationTime, String resPaymenttype,String pickupOnly) {
        ResName = resName;
        ResID = resID;
        Res_status = res_status;
        ResAddress = resAddress;
        ResCuisine = resCuisine;
        ResMinorder = resMinorder;
        ResProcessingfee = resProcessingfee;
        ResImage = resImage;
        ResRating = resRating;
        Res_latitude = res_latitude;
        Res_longitude = res_longitude;
        ResDelivery = resDelivery;
        Offer = offer;
        Header = header;
        this.Areaname = areaname;
        Cityid = cityid;
        Citybased_restaurant = citybased_restaurant;
        this.ResEstimationTime = resEstimationTime;
        ResPaymenttype = resPaymenttype;
        PickupOnly = pickupOnly;

    }


    public String getResName() {
        return ResName;
    }

    /**
     * Setters overwrite the field with no checks; the object stays mutable after construction.
     */
    public void setResName(String resName) {
        ResName = resName;
    }

    public String getResID() {
        return ResID;
    }

    public void setResID(String resID) {
        ResID = resID;
    }

    public String getRes_status() {
        return Res_status;
    }

    public void setRes_status(String res_status) {
        Res_status = res_status;
    }

    public String getResAddress() {
        return ResAddress;
    }

    public void setResAddress(String resAddress) {
        ResAddress = resAddress;
    }

    public String getResCuisine() {
        return ResCuisine;
    }

    public void setResCuisine(String resCuisine) {
        ResCuisine = resCuisine;
    }

    public String getResMinorder() {
        return ResMinorder;
    }

    public void setResMinorder(String resMinorder) {
        ResMinorder = resMinorder;
    }

    public String getResProcessingfee() {
        return ResProcessingfee;
    }

    public void setResProcessingfee(String resProcessingfee) {
        ResProcessingfee = resProcessingfee;
    }

    public String getResImage() {
        return ResImage;
    }

    public void setResImage(String resImage) {
        ResImage = resImage;
    }

    public String getResRating() {
        return ResRating;
    }

    public void setResRating(String resRating) {
        ResRating = resRating;
    }

    /**
     * Returns the stored primitive; with no setter call it is whatever the constructor received.
     */
    public double getRes_latitude() {
        return Res_latitude;
    }

    public void setRes_latitude(double res_latitude) {
        Res_latitude = res_latitude;
    }

    public double getRes_longitude() {
        return Res_longitude;
    }

    public void setRes_longitude(double res_longitude) {
        Res_longitude = res_longitude;
    }

    public String getResDelivery() {
        return ResDelivery;
    }

    public void setResDelivery(String resDelivery) {
        ResDelivery = resDelivery;
    }

    public String getOffer() {
        return Offer;
    }

    public void setOffer(String offer) {
        Offer = offer;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        Header = header;
    }

    public String getAreaname() {
        return Areaname;
    }

    public void setAreaname(String areaname) {
        Areaname = areaname;
    }

    public String getCityid() {
        return Cityid;
    }

    public void setCityid(String cityid) {
        Cityid = cityid;
    }

    public String getCitybased_restaurant() {
        return Citybased_restaurant;
    }

    public void setCitybased_restaurant(String citybased_restaurant) {
        Citybased_restaurant = citybased_restaurant;
    }

    public String getResEstimationTime() {
        return ResEstimationTime;
    }

    public void setResEstimationTime(String resEstimationTime) {
        ResEstimationTime = resEstimationTime;
    }

    public String getResPaymenttype() {
        return ResPaymenttype;
    }

    public void setResPaymenttype(String resPaymenttype) {
        ResPaymenttype = resPaymenttype;
    }

    public String getPickupOnly() {
        return PickupOnly;
    }

    public void setPickupOnly(String pickupOnly) {
        PickupOnly = pickupOnly;
    }
}
