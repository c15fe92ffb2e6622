/*
 * Loads the /1.mid resource into a MIDI Player, realizing and prefetching it so it is ready to
 * start, and records the outcome in state: 1 on success, -1 when creation or preparation throws.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MidiPlayer implements PlayerListener {

    private GameMidlet game;
    Player player;
    public int state;
    boolean songEnded = true;

    public MidiPlayer(GameMidlet game) {
        try {
            this.game = game;
            this.state = 1;
            try {
                if (!songEnded) {
                    return;
                }
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/1.mid"), "audio/midi");
                if (this.player == null) {
                    return;
                }
                this.player.realize();
                this.player.prefetch();
            } catch (Exception e) {
                this.state = -1;
                e.printStackTrace();
                System.out.println("MediaException in my sound ==>" + e);
            }


        } catch (Exception e) {
            System.out.println("Exception in constructor soundHandle= " + e);
            state = -1;
        }

    }

    /**
     * Only END_OF_MEDIA is acted on, marking songEnded so the song counts as finished; other
     * player events are ignored.
     */
    public final void playerUpdate(Player plyr, String event, Object eventData) {

        if (event.equals(PlayerListener.END_OF_MEDIA)) {

            this.songEnded = true;
        }
    }
}
