import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

/**
 * Names of the sound mixers that can record and of the input ports, read once.
 */
final class AudioDevices {
  private static final Vector<String> mixers = new Vector<String>();
  private static final Vector<String> ports = new Vector<String>();
  static boolean hasMixers;
  static boolean hasPorts;

  static {
    for (Mixer.Info info : AudioSystem.getMixerInfo()) {
      Mixer mixer = AudioSystem.getMixer(info);
      if (mixer.isLineSupported(new Line.Info(TargetDataLine.class))) {
        mixers.add(info.getName());
      }
      // The source ports of a port mixer are its inputs, such as the microphone.
      for (Line.Info line : mixer.getSourceLineInfo()) {
        if (line instanceof Port.Info) {
          ports.add(info.getName() + ": " + ((Port.Info) line).getName());
        }
      }
    }
    hasMixers = mixers.size() > 0;
    hasPorts = ports.size() > 0;
  }

  private AudioDevices() {
  }

  static Vector<String> getMixers() {
    return mixers;
  }

  static Vector<String> getPorts() {
    return ports;
  }
}
