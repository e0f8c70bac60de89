/*
 * Order record for Firebase Realtime Database. Its public fields are written and read under the
 * short keys given in @PropertyName, and keys with no matching field are ignored on read. It has
 * no accessors or logic, and its item list nests OrderItem2 objects, so only their non-excluded
 * fields are stored.
 */
package com.jalriza.shab.api.model2;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.List;

@IgnoreExtraProperties
public class OrderRequest {

    @PropertyName("zon")
    public int shabZone;
    @PropertyName("sId")
    public String shabId;
    @PropertyName("sNam")
    public String shabName;
    /**
     * The two score fields sit under different keys: shabScore as an int under scor and storeScore
     * as a string under sScore.
     */
    @PropertyName("scor")
    public int shabScore;
    @PropertyName("sScore")
    public String storeScore;
    @PropertyName("no")
    public int orderNumber;
    @PropertyName("itms")
    public List<OrderItem2> itemsModels;
    @PropertyName("tax")
    public String tax;
    @PropertyName("deliveryCharge")
    public String deliveryCharge;
    @PropertyName("typ")
    public String type;
    @PropertyName("tId")
    public String tableId;
    @PropertyName("collectionId")
    public String collectionId;
    @PropertyName("sTyp")
    public String storeType;
    @PropertyName("phone")
    public String phone;
    @PropertyName("address")
    public String customerAddress;
    @PropertyName("contact")
    public String customerContact;
    @PropertyName("lat")
    public String latitude;
    @PropertyName("long")
    public String longitude;
    @PropertyName("distance")
    public String distance;
    @PropertyName("msg")
    public String message;
}
