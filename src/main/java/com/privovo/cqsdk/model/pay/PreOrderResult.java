/*
 * Read-only order from the server: number, price and product name as strings, and the pay types to
 * offer. With no setters, its fields are filled by parsing, as the CREATOR does with Gson.
 */
package com.privovo.cqsdk.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** The server's order, handed to NewPayActivity as its "data" extra (parcelled as its JSON). */
public class PreOrderResult implements Parcelable {
    private String order_no;
    private String product_price;
    private String product_name;
    private List<PayType> pay_type;

    public String getOrder_no() {
        return order_no;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public List<PayType> getPay_type() {
        return pay_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, pay types included, as one JSON string, so createFromParcel
        // must read back exactly that one string and nothing more.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PreOrderResult> CREATOR = new Creator<PreOrderResult>() {
        @Override
        public PreOrderResult createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), PreOrderResult.class);
        }

        @Override
        public PreOrderResult[] newArray(int size) {
            return new PreOrderResult[size];
        }
    };
}
