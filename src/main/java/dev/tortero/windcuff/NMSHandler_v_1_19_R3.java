package dev.tortero.windcuff;

/**
 * Toast handler for server version v1_19_R3.
 */
public class NMSHandler_v_1_19_R3 extends NMSHandler {

    public NMSHandler_v_1_19_R3(Windcuff plugin) {
        super(plugin);
    }
}
