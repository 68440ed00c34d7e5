// Stand-in for the ad mediation SDK's Scene (com.mitavio.sdk.utils.model): the named placement scene an ad is shown in.
package com.mitavio.sdk.utils.model;

public class Scene {

    private final String mName;

    public Scene(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Scene{name=" + mName + "}";
    }
}
