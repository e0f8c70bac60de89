package com.jalriza.shab.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalriza.shab.api.model2.OrderItem2;
import com.jalriza.shab.api.model2.OrderRequest;
import com.jalriza.shab.api.model2.OrderSubmitModel;
import com.jalriza.shab.database.entity.RestaurantInfo2;

import org.junit.Test;

import java.util.Arrays;

/** J14: the store-order payload and its totals. */
public class OrderSubmitModelTest {

    private static OrderItem2 line(double price) {
        OrderItem2 item = new OrderItem2();
        item.fullPrice = price;
        return item;
    }

    @Test
    public void orderTotalsIncludeDeliveryAndTax() {
        RestaurantInfo2 store = new RestaurantInfo2();
        store.setRestId("s1");
        store.setDeliveryCharges(5);
        store.setTax(10);
        OrderRequest request = new OrderRequest();
        request.type = "order";
        request.collectionId = "mine";
        request.itemsModels = Arrays.asList(line(10), line(20));

        OrderSubmitModel order = new OrderSubmitModel(request, store, "");
        assertEquals(30, order.subTotal, 1e-9);
        assertEquals(3.5, order.taxAmount, 1e-9);
        assertEquals(38.5, order.totalAmount, 1e-9);
        assertEquals("mine", order.collectionId);
        assertEquals(2, order.itemsModels.size());

        request.type = "message";
        OrderSubmitModel message = new OrderSubmitModel(request, store, "friend");
        assertEquals(0, message.totalAmount, 0);
        assertNull(message.itemsModels);
        assertEquals("friend", message.collectionId);
    }
}
