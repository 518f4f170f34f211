package com.telverio.samvidya.standin;

/** Part of the backend stand-in: the store (products, bundles, cart, orders, subscriptions). */
public class ShopRoutes {

    ShopRoutes(StandInServer server) {
    }
}
