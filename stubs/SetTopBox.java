/*
 * Stand-in for the set-top box that the app remotely controls: a device we do not have. It does the
 * box's part of what the app sends and prints all that it receives.
 *
 *   java stubs/SetTopBox.java PIN MODEL
 *
 * UDP 10112  JSON: answers RCU_IP with RCU_SERVER_INFO and RCU_PAIRING with RCU_PAIRING_RESULT
 *            ("1" only when the code is PIN); prints the rest.
 * UDP 6337   keys (55 50 02 code state sum AA) and mouse moves and buttons
 *            (55 51 07 x y left middle right sum AA), checksums checked.
 * UDP 10111  text, as WB:STRING<WBS>text</WBS>.
 * UDP 11021  sensor readings: type at byte 2, three little-endian floats from byte 6.
 * TCP 18200  a file: path line, size line, "Ready", then the bytes.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetTopBox {
    private static final Pattern FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

    private static String pin;
    private static String model;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/SetTopBox.java PIN MODEL");
            System.exit(2);
        }
        pin = args[0];
        model = args[1];
        udp(10112, SetTopBox::json);
        udp(6337, SetTopBox::control);
        udp(10111, (packet, text) -> say("text " + between(text, "<WBS>", "</WBS>")));
        udp(11021, SetTopBox::sensor);
        System.out.println("set-top box stand-in: model " + model + ", waiting");
        try (ServerSocket files = new ServerSocket(18200)) {
            while (true) {
                try (Socket client = files.accept()) {
                    receiveFile(client);
                } catch (Exception e) {
                    say("file transfer failed: " + e);
                }
            }
        }
    }

    /** Listens on a UDP port in a thread of its own and hands each datagram on. */
    private static void udp(int port, BiConsumer<DatagramPacket, String> handler) throws Exception {
        DatagramSocket socket = new DatagramSocket(port);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    handler.accept(packet, new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    say("port " + port + ": " + e);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void json(DatagramPacket packet, String text) {
        say("json " + text);
        Map<String, String> message = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(text);
        while (m.find()) {
            message.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
        String action = message.getOrDefault("ACTION_TYPE", "");
        try {
            if (action.equals("RCU_IP")) {
                String own = ownAddress(packet.getAddress());
                reply(packet.getAddress(), "{\"ACTION_TYPE\":\"RCU_SERVER_INFO\",\"IP_VALUE\":\"" + own
                        + "\",\"MD_VALUE\":\"" + model + "\"}");
            } else if (action.equals("RCU_PAIRING")) {
                String result = pin.equals(message.get("KEY_VALUE")) ? "1" : "0";
                reply(packet.getAddress(), "{\"ACTION_TYPE\":\"RCU_PAIRING_RESULT\",\"RESULT_VALUE\":\"" + result + "\"}");
            }
        } catch (Exception e) {
            say("reply failed: " + e);
        }
    }

    /** The app listens for answers on its own UDP 10112. */
    private static void reply(InetAddress to, String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, to, 10112));
        }
        say("answered " + text);
    }

    /** The local address that reaches the asker. */
    private static String ownAddress(InetAddress asker) throws Exception {
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(asker, 10112);
            return probe.getLocalAddress().getHostAddress();
        }
    }

    private static void control(DatagramPacket packet, String ignored) {
        byte[] b = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
        int sum = 0;
        for (int i = 1; i < b.length - 1; i++) {
            sum += b[i];
        }
        boolean framed = b.length >= 4 && (b[0] & 0xFF) == 0x55 && (b[b.length - 1] & 0xFF) == 0xAA
                && (b[2] & 0xFF) == b.length - 5;
        if (!framed || (sum & 0xFF) != 0) {
            say("bad control packet (frame or checksum) " + hex(b));
        } else if ((b[1] & 0xFF) == 0x50) {
            say("key code " + (b[3] & 0xFF) + " state " + (b[4] & 0xFF));
        } else if ((b[1] & 0xFF) == 0x51) {
            ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            short x = le.getShort(3);
            short y = le.getShort(5);
            if (x != 0 || y != 0) {
                say("mouse move " + x + " " + y);
            } else {
                say("mouse buttons left " + b[7] + " middle " + b[8] + " right " + b[9]);
            }
        } else {
            say("unknown control packet " + hex(b));
        }
    }

    private static void sensor(DatagramPacket packet, String ignored) {
        if (packet.getLength() != 18) {
            say("bad sensor packet of " + packet.getLength() + " bytes");
            return;
        }
        ByteBuffer le = ByteBuffer.wrap(packet.getData(), 0, 18).order(ByteOrder.LITTLE_ENDIAN);
        say("sensor type " + (packet.getData()[2] & 0xFF) + " " + le.getFloat(6) + " " + le.getFloat(10) + " "
                + le.getFloat(14));
    }

    private static void receiveFile(Socket client) throws Exception {
        InputStream in = client.getInputStream();
        String path = line(in);
        long size = Long.parseLong(line(in).trim());
        OutputStream out = client.getOutputStream();
        out.write("Ready\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        long received = 0;
        byte[] buffer = new byte[8192];
        int n;
        while (received < size && (n = in.read(buffer, 0, (int) Math.min(buffer.length, size - received))) > 0) {
            received += n;
        }
        say("file " + path + " " + received + " of " + size + " bytes");
    }

    /** Reads one line byte by byte, so the file's bytes after it stay in the stream. */
    private static String line(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            text.append((char) c);
        }
        return text.toString();
    }

    private static String between(String text, String start, String end) {
        int a = text.indexOf(start);
        int b = text.lastIndexOf(end);
        return a >= 0 && b > a ? text.substring(a + start.length(), b) : text;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X ", x));
        }
        return s.toString().trim();
    }

    private static synchronized void say(String text) {
        System.out.println(text);
    }
}
