/*
 * Stand-in data maker, for local runs and tests only: writes the small offline map files that the
 * REST server stand-in serves at GET api/municipio/{id}/mapa (stubs/data/mapas/<id>.map). No map data
 * comes from anywhere: each file holds, in the Mapsforge binary map format (version 3, one zoom
 * interval), a made-up residential street through the seed's poles of each street of that
 * municipality, inside the poles' area. It then opens each file with Mapsforge's own reader.
 *
 * Run: java -cp <test class path> stub.MapFileMaker [seed.json] [out dir]
 */
package stub;

import com.google.gson.JsonObject;

import org.mapsforge.core.model.Tile;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.datastore.MapReadResult;
import org.mapsforge.map.reader.MapFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class MapFileMaker {
    private static final byte BASE_ZOOM = 14, MIN_ZOOM = 0, MAX_ZOOM = 21;
    /** Degrees of margin around the poles, and of street beyond its end poles. */
    private static final double MARGIN = 0.01, STREET_END = 0.002;

    record Street(String name, List<int[]> nodes) { }

    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args.length > 0 ? args[0] : StubServer.DEFAULT_SEED);
        Path out = Paths.get(args.length > 1 ? args[1] : "stubs/data/mapas");
        Files.createDirectories(out);
        Store db = new Store(seed);
        for (JsonObject m : db.all("municipios")) {
            int id = Store.integer(m, "id");
            List<Street> streets = new ArrayList<>();
            double minLat = 90, minLon = 180, maxLat = -90, maxLon = -180;
            for (JsonObject street : db.all("logradouros")) {
                if (!Integer.valueOf(id).equals(Store.integer(street, "municipioId"))) continue;
                String name = Store.string(street, "descricao");
                List<double[]> poles = new ArrayList<>();
                for (JsonObject p : db.all("postes")) {
                    if (Integer.valueOf(id).equals(Store.integer(p, "municipioId")) && name.equals(Store.string(p, "endereco"))) {
                        poles.add(new double[]{Store.number(p, "latitude").doubleValue(), Store.number(p, "longitude").doubleValue()});
                    }
                }
                if (poles.isEmpty()) continue;
                poles.sort((a, b) -> Double.compare(a[1], b[1]));
                double[] first = poles.get(0), last = poles.get(poles.size() - 1);
                List<int[]> nodes = new ArrayList<>();
                nodes.add(micro(first[0], first[1] - STREET_END));
                for (double[] p : poles) nodes.add(micro(p[0], p[1]));
                nodes.add(micro(last[0], last[1] + STREET_END));
                streets.add(new Street(name, nodes));
                for (double[] p : poles) {
                    minLat = Math.min(minLat, p[0]); maxLat = Math.max(maxLat, p[0]);
                    minLon = Math.min(minLon, p[1]); maxLon = Math.max(maxLon, p[1]);
                }
            }
            if (streets.isEmpty()) continue;
            File file = out.resolve(id + ".map").toFile();
            Files.write(file.toPath(), write(streets, minLat - MARGIN, minLon - MARGIN, maxLat + MARGIN, maxLon + MARGIN));
            check(file, streets.size());
        }
    }

    private static int[] micro(double lat, double lon) {
        return new int[]{(int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6)};
    }

    static byte[] write(List<Street> streets, double minLat, double minLon, double maxLat, double maxLon) throws IOException {
        int[] min = micro(minLat, minLon), max = micro(maxLat, maxLon);
        long left = MercatorProjection.longitudeToTileX(min[1] / 1e6, BASE_ZOOM), right = MercatorProjection.longitudeToTileX(max[1] / 1e6, BASE_ZOOM);
        long top = MercatorProjection.latitudeToTileY(max[0] / 1e6, BASE_ZOOM), bottom = MercatorProjection.latitudeToTileY(min[0] / 1e6, BASE_ZOOM);
        // Tile data, row by row, and the index: each entry the tile's offset in the sub-file.
        long blocks = (right - left + 1) * (bottom - top + 1);
        ByteArrayOutputStream tiles = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        for (long y = top; y <= bottom; y++) {
            for (long x = left; x <= right; x++) {
                long offset = blocks * 5 + tiles.size();
                for (int i = 4; i >= 0; i--) index.write((int) (offset >>> (8 * i)));
                tiles.write(tile(streets, x, y));
            }
        }
        byte[] subFile = concat(index.toByteArray(), tiles.toByteArray());

        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(rest);
        h.writeInt(3); // file version
        h.writeLong(0); // file size, set below
        h.writeLong(System.currentTimeMillis());
        h.writeInt(min[0]); h.writeInt(min[1]); h.writeInt(max[0]); h.writeInt(max[1]);
        h.writeShort(256);
        string(h, "Mercator");
        h.writeByte(0x40 | 0x20 | 0x04); // start position, start zoom, created by
        int[] center = micro((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        h.writeInt(center[0]); h.writeInt(center[1]);
        h.writeByte(16);
        string(h, "stub.MapFileMaker");
        h.writeShort(0); // POI tags
        h.writeShort(1); // way tags
        string(h, "highway=residential");
        h.writeByte(1); // zoom intervals
        h.writeByte(BASE_ZOOM); h.writeByte(MIN_ZOOM); h.writeByte(MAX_ZOOM);
        int headerEnd = 20 + 4 + rest.size() + 16;
        h.writeLong(headerEnd);
        h.writeLong(subFile.length);
        byte[] header = rest.toByteArray();
        long fileSize = headerEnd + subFile.length;
        for (int i = 0; i < 8; i++) header[4 + i] = (byte) (fileSize >>> (8 * (7 - i)));

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(file);
        f.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
        f.writeInt(header.length);
        f.write(header);
        f.write(subFile);
        return file.toByteArray();
    }

    /** One tile: zoom table (every street from the lowest zoom on), first way offset, no POIs, the streets. */
    private static byte[] tile(List<Street> streets, long x, long y) {
        int tileLat = (int) Math.round(MercatorProjection.tileYToLatitude(y, BASE_ZOOM) * 1e6);
        int tileLon = (int) Math.round(MercatorProjection.tileXToLongitude(x, BASE_ZOOM) * 1e6);
        ByteArrayOutputStream ways = new ByteArrayOutputStream();
        for (Street s : streets) {
            ByteArrayOutputStream w = new ByteArrayOutputStream();
            w.write(0xff); w.write(0xff); // relevant for every sub tile
            w.write((5 << 4) | 1); // layer 0, one tag
            unsigned(w, 0); // highway=residential
            w.write(0x80); // has a name, one data block, single delta
            byte[] name = s.name().getBytes(StandardCharsets.UTF_8);
            unsigned(w, name.length);
            w.write(name, 0, name.length);
            unsigned(w, 1); // one coordinate block
            unsigned(w, s.nodes().size());
            int lat = tileLat, lon = tileLon;
            for (int[] n : s.nodes()) {
                signed(w, n[0] - lat);
                signed(w, n[1] - lon);
                lat = n[0];
                lon = n[1];
            }
            unsigned(ways, w.size());
            ways.write(w.toByteArray(), 0, w.size());
        }
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        for (int z = MIN_ZOOM; z <= MAX_ZOOM; z++) {
            unsigned(t, 0);
            unsigned(t, z == MIN_ZOOM ? streets.size() : 0);
        }
        unsigned(t, 0); // first way offset: no POIs in between
        t.write(ways.toByteArray(), 0, ways.size());
        return t.toByteArray();
    }

    private static void string(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream len = new ByteArrayOutputStream();
        unsigned(len, b.length);
        out.write(len.toByteArray());
        out.write(b);
    }

    /** VBE-U: seven bits a byte, least significant first, high bit set while more follow. */
    private static void unsigned(ByteArrayOutputStream out, long v) {
        while (v > 0x7f) {
            out.write((int) (v & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    /** VBE-S: as VBE-U on the magnitude, the last byte holding six bits and the sign in 0x40. */
    private static void signed(ByteArrayOutputStream out, long v) {
        boolean negative = v < 0;
        long m = Math.abs(v);
        while (m > 0x3f) {
            out.write((int) (m & 0x7f) | 0x80);
            m >>>= 7;
        }
        out.write((int) m | (negative ? 0x40 : 0));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Opens the file with Mapsforge's reader and reads the streets back from every tile of its area. */
    private static void check(File file, int streets) {
        MapFile map = new MapFile(file);
        var box = map.getMapFileInfo().boundingBox;
        int ways = 0;
        for (long y = MercatorProjection.latitudeToTileY(box.maxLatitude, BASE_ZOOM); y <= MercatorProjection.latitudeToTileY(box.minLatitude, BASE_ZOOM); y++) {
            for (long x = MercatorProjection.longitudeToTileX(box.minLongitude, BASE_ZOOM); x <= MercatorProjection.longitudeToTileX(box.maxLongitude, BASE_ZOOM); x++) {
                MapReadResult read = map.readMapData(new Tile((int) x, (int) y, BASE_ZOOM, 256));
                ways += read == null ? 0 : read.ways.size();
            }
        }
        map.close();
        System.out.println(file + ": " + file.length() + " bytes, " + box + ", " + ways + " ways read of " + streets + " streets");
        if (ways < streets) throw new IllegalStateException("streets not read back from " + file);
    }
}
