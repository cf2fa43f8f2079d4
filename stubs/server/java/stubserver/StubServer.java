/*
 * Every request reaches handle through a single root context, which stores that request's headers
 * under its raw path without the leading slash (for headersOf). It then reads the body and passes
 * the method, decoded path, parsed query, body, App-Member-User-Token header and Content-Type to
 * Router. Any RuntimeException from that step becomes a 500 JSON reply through Router.json. The
 * static helpers split query strings and multipart/form-data bodies, and build small media in
 * memory: WAV, an HLS playlist with its fMP4 init and segment, PDF, PNG and zip. The start methods
 * bind to the loopback address, and callers read back SMS codes, registration ids and headers.
 */
package stubserver;

// Stands in for the app's backend (which does not exist): an in-process HTTP server on this machine, built on the
// JDK's com.sun.net.httpserver. State lives in memory (Router), seeded at start from /stubserver/seed.json.

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    private final HttpServer http;
    private final Router router;
    private final Map<String, Headers> headers = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        router = new Router(this);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for the app's base-URL setting, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last issued to this phone (null when none is pending). */
    public String smsCodeFor(String phone) {
        return router.smsCode(phone);
    }

    /** The push registration id the member with this phone last bound (null when none). */
    public String registrationIdOf(String phone) {
        return router.registrationId(phone);
    }

    /** The headers of the last request on this path (null when none came). */
    public Headers headersOf(String path) {
        return headers.get(path);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stubserver] listening at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Router.Reply r;
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            headers.put(path, ex.getRequestHeaders());
            byte[] body = ex.getRequestBody().readAllBytes();
            r = router.handle(ex.getRequestMethod(), URLDecoder.decode(path, StandardCharsets.UTF_8),
                    query(ex.getRequestURI().getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("App-Member-User-Token"), ex.getRequestHeaders().getFirst("Content-Type"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = Router.json(500, 500, String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.bytes().length == 0 ? -1 : r.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.bytes());
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The part of a multipart/form-data body with this name: {filename, content type, bytes}, or null. */
    static Object[] part(byte[] body, String contentType, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] sep = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, sep, at + sep.length);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                String file = between(head, "filename=\"", "\""), type = between(head, "Content-Type:", "\r\n");
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                return new Object[]{file == null ? name : file, type == null ? "application/octet-stream" : type.trim(), data};
            }
            at = next;
        }
        return null;
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return s.substring(i + a.length(), j < 0 ? s.length() : j);
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- tiny generated media, served by the server itself ----

    /** A silent mono 8 kHz 8-bit PCM WAV of this many seconds. */
    static byte[] wav(int seconds) {
        int n = 8000 * Math.max(seconds, 1);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** An HLS media playlist of this many seconds: one segment "NAME-1.mp4" with its init segment "NAME-init.mp4". */
    static byte[] hls(String name, int seconds) {
        int s = Math.max(seconds, 1);
        return ("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:" + s + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MAP:URI=\"" + name
                + "-init.mp4\"\n#EXTINF:" + s + ".0,\n" + name + "-1.mp4\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** The fragmented-MP4 init segment of hlsSegment: one track of mono 8 kHz 16-bit PCM ('sowt'), no video. */
    static byte[] hlsInit() {
        byte[] matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0)
                .putInt(0x40000000).array();
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000)
                .putShort((short) 0x100).put(new byte[10]).put(matrix).put(new byte[24]).putInt(2).array());
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(7).putInt(0).putInt(0).putInt(1).putInt(0).putInt(0).put(new byte[8])
                .putInt(0).putShort((short) 0x100).putShort((short) 0).put(matrix).putInt(0).putInt(0).array());
        byte[] mdhd = box("mdhd", ByteBuffer.allocate(24).putInt(0).putInt(0).putInt(0).putInt(8000).putInt(0).putShort((short) 0x55c4).putShort((short) 0).array());
        byte[] hdlr = box("hdlr", ByteBuffer.allocate(25).putInt(0).putInt(0).put("soun".getBytes(StandardCharsets.US_ASCII)).put(new byte[13]).array());
        byte[] sowt = box("sowt", ByteBuffer.allocate(28).put(new byte[6]).putShort((short) 1).put(new byte[8]).putShort((short) 1).putShort((short) 16)
                .putInt(0).putInt(8000 << 16).array());
        byte[] stbl = box("stbl", box("stsd", ByteBuffer.allocate(8 + sowt.length).putInt(0).putInt(1).put(sowt).array()),
                box("stts", new byte[8]), box("stsc", new byte[8]), box("stsz", new byte[12]), box("stco", new byte[8]));
        byte[] dinf = box("dinf", box("dref", ByteBuffer.allocate(20).putInt(0).putInt(1).putInt(12).put("url ".getBytes(StandardCharsets.US_ASCII)).putInt(1).array()));
        byte[] minf = box("minf", box("smhd", new byte[8]), dinf, stbl);
        byte[] trex = box("trex", ByteBuffer.allocate(24).putInt(0).putInt(1).putInt(1).putInt(0).putInt(0).putInt(0).array());
        return cat(box("ftyp", "iso6\0\0\0\0iso6isom".getBytes(StandardCharsets.US_ASCII)),
                box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)), box("mvex", trex)));
    }

    /** One fragment of this many silent seconds for hlsInit's track: samples of 0.2 s. */
    static byte[] hlsSegment(int seconds) {
        int samples = 5 * Math.max(seconds, 1), size = 3200;
        byte[] tfhd = box("tfhd", ByteBuffer.allocate(20).putInt(0x020038).putInt(1).putInt(1600).putInt(size).putInt(0).array());
        byte[] tfdt = box("tfdt", ByteBuffer.allocate(12).putInt(0x01000000).putLong(0).array());
        int moofSize = 8 + 16 + 8 + tfhd.length + tfdt.length + 20;
        byte[] trun = box("trun", ByteBuffer.allocate(12).putInt(1).putInt(samples).putInt(moofSize + 8).array());
        return cat(box("moof", box("mfhd", ByteBuffer.allocate(8).putInt(0).putInt(1).array()), box("traf", tfhd, tfdt, trun)),
                box("mdat", new byte[samples * size]));
    }

    private static byte[] box(String type, byte[]... payload) {
        byte[] body = cat(payload);
        return cat(ByteBuffer.allocate(8).putInt(8 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).array(), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of ASCII text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 20 100 Td (" + text.replaceAll("[^A-Za-z0-9 .,:-]", "?") + ") Tj ET";
        String[] objs = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", s.length()));
            s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = s.length();
        s.append(xref).append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An 8x8 PNG of one colour (rgb). */
    static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[1024];
        int len = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A zip archive holding one text entry (the served update package). */
    static byte[] zip(String entry, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
