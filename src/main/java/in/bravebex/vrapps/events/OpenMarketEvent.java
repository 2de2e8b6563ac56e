/*
 * An event asking a subscriber to open the market, tagged with the posting source and a numeric
 * code.
 */
package in.bravebex.vrapps.events;

public class OpenMarketEvent {
    public final String source;
    public final int code;

    public OpenMarketEvent(String source, int code) {
        this.source = source;
        this.code = code;
    }
}
