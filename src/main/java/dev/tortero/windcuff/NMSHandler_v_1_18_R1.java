package dev.tortero.windcuff;

/**
 * Toast handler for server version v1_18_R1.
 */
public class NMSHandler_v_1_18_R1 extends NMSHandler {

    public NMSHandler_v_1_18_R1(Windcuff plugin) {
        super(plugin);
    }
}
