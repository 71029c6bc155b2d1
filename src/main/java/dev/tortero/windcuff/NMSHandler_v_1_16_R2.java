package dev.tortero.windcuff;

/**
 * Toast handler for server version v1_16_R2.
 */
public class NMSHandler_v_1_16_R2 extends NMSHandler {

    public NMSHandler_v_1_16_R2(Windcuff plugin) {
        super(plugin);
    }
}
