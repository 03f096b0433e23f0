// STAND-IN for the maker's model interpreter; the class comment below says how it works.
package org.tensorflow.liteliveness;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the maker's model interpreter (TensorFlow Lite has no desktop build and the three
 * models are the maker's). The model file is not read; kind says which model it plays. Outputs are
 * measured from the input pixels (luma = 0.299R + 0.587G + 0.114B):
 * - a face is a bright blob: a 4-connected region above the midpoint between the darkest and the
 *   brightest luma (needs a spread of at least 24 and 1% of the picture); its marks are the dark
 *   regions enclosed by it (bright pixels left and right, above and below): the lowest mark is the
 *   mouth, the two largest others the eyes. A blob with fewer than three marks is no face.
 * - kind 1 face (160x160, (v-127.5)/127.5): 540 anchors [cx,cy,w,h] (12x12 cells x sizes .15/.25/.35,
 *   6x6 cells x .5/.7/.9); every anchor whose IoU with a face's box is over 0.3 (at least the best
 *   one) gets class logits [0, 8*IoU/bestIoU], box offsets (cx-ax)/aw, (cy-ay)/ah, ln(w/aw),
 *   ln(h/ah) and 21 points as offsets the same way; other anchors get [4, -4].
 *   Points (0..1): p0,p1,p2 / p3,p4,p5 left / right eye corner, top, other corner (the eye taken as
 *   round: corners and top half the mark's width from its centre); p6,p8 brows and p7,p9 cheeks
 *   (an eye width above / below each eye); p10 nose (between the eyes' and the mouth's centre);
 *   p11,p12,p13,p14 mouth left, top, right, bottom (the mouth mark's extent); p15 chin (blob bottom);
 *   p16,p17 eye centres; p18 forehead (blob top); p19,p20 blob left and right edge at eye height.
 * - kind 2 head pose (64x64 face crop, 0..255): [yaw, pitch, roll] degrees: yaw = (fx-0.5)*180,
 *   pitch = (0.5-fy)*180, where (fx,fy) is the midpoint of the eyes' centre and the mouth centre
 *   within the blob's box; roll is the eye line's angle. No face seen: [90, 90, 0].
 * - kind 3 eye (64x64 eye crop, 0..255): [open, closed]: h = share of rows holding a dark (below
 *   midpoint) pixel; open = (h-0.3)/0.5 clamped to 0..1, closed = 1-open (no contrast: closed).
 */
public class c {

    private static final int MIN_CONTRAST = 24;
    private final int kind;

    public c(ByteBuffer model, int kind) {
        this.kind = kind;
    }

    public void a(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer in = ((ByteBuffer) inputs[0]).duplicate().order(ByteOrder.nativeOrder());
        if (kind == 1) {
            float[] l = luma(in, 160, 127.5f, 127.5f);
            face(faces(l, 160, 160), (float[]) outputs.get(0), (float[]) outputs.get(1),
                    (float[]) outputs.get(2), (float[]) outputs.get(3));
        } else if (kind == 2) {
            float[] pose = ((float[][]) outputs.get(0))[0];
            float[][] f = largest(faces(luma(in, 64, 0, 1), 64, 64));
            if (f == null) {
                pose[0] = 90;
                pose[1] = 90;
                pose[2] = 0;
                return;
            }
            float[] b = f[0], l = f[1], r = f[2], m = f[3];
            float fx = ((l[1] + r[1]) / 2 + m[1]) / 2, fy = ((l[2] + r[2]) / 2 + m[2]) / 2;
            pose[0] = ((fx + 0.5f - b[3]) / (b[5] - b[3] + 1) - 0.5f) * 180;
            pose[1] = (0.5f - (fy + 0.5f - b[4]) / (b[6] - b[4] + 1)) * 180;
            pose[2] = (float) Math.toDegrees(Math.atan2(r[2] - l[2], r[1] - l[1]));
        } else {
            float[] l = luma(in, 64, 0, 1);
            float min = 255, max = 0;
            for (float v : l) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            int rows = 0;
            for (int y = 0; y < 64 && max - min >= MIN_CONTRAST; y++) {
                for (int x = 0; x < 64; x++) {
                    if (l[y * 64 + x] < (min + max) / 2) {
                        rows++;
                        break;
                    }
                }
            }
            float open = Math.max(0, Math.min(1, (rows / 64f - 0.3f) / 0.5f));
            float[] eye = ((float[][]) outputs.get(0))[0];
            eye[0] = open;
            eye[1] = 1 - open;
        }
    }

    public void close() {
    }

    private static float[] luma(ByteBuffer in, int size, float mean, float std) {
        float[] l = new float[size * size];
        for (int i = 0; i < l.length; i++) {
            float r = in.getFloat(i * 12) * std + mean;
            float g = in.getFloat(i * 12 + 4) * std + mean;
            float b = in.getFloat(i * 12 + 8) * std + mean;
            l[i] = 0.299f * r + 0.587f * g + 0.114f * b;
        }
        return l;
    }

    /** Each face: {blob, left eye, right eye, mouth}, each {area, cx, cy, minx, miny, maxx, maxy} in pixels. */
    private static List<float[][]> faces(float[] l, int w, int h) {
        List<float[][]> faces = new ArrayList<>();
        float min = 255, max = 0;
        for (float v : l) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (max - min < MIN_CONTRAST) {
            return faces;
        }
        boolean[] bright = new boolean[w * h];
        for (int i = 0; i < bright.length; i++) {
            bright[i] = l[i] > (min + max) / 2;
        }
        int[] lab = new int[w * h];
        List<float[]> blobs = label(bright, w, h, lab);
        for (int id = 1; id <= blobs.size(); id++) {
            float[] b = blobs.get(id - 1);
            if (b[0] < w * h / 100f) {
                continue;
            }
            int[] rowMin = new int[h], rowMax = new int[h], colMin = new int[w], colMax = new int[w];
            Arrays.fill(rowMin, w);
            Arrays.fill(rowMax, -1);
            Arrays.fill(colMin, h);
            Arrays.fill(colMax, -1);
            for (int y = (int) b[4]; y <= b[6]; y++) {
                for (int x = (int) b[3]; x <= b[5]; x++) {
                    if (lab[y * w + x] == id) {
                        rowMin[y] = Math.min(rowMin[y], x);
                        rowMax[y] = Math.max(rowMax[y], x);
                        colMin[x] = Math.min(colMin[x], y);
                        colMax[x] = Math.max(colMax[x], y);
                    }
                }
            }
            boolean[] dark = new boolean[w * h];
            for (int y = (int) b[4]; y <= b[6]; y++) {
                for (int x = (int) b[3]; x <= b[5]; x++) {
                    dark[y * w + x] = !bright[y * w + x] && rowMin[y] < x && x < rowMax[y]
                            && colMin[x] < y && y < colMax[x];
                }
            }
            List<float[]> marks = label(dark, w, h, new int[w * h]);
            marks.removeIf(m -> m[0] < 3);
            if (marks.size() < 3) {
                continue;
            }
            float[] mouth = marks.get(0);
            for (float[] m : marks) {
                if (m[2] > mouth[2]) {
                    mouth = m;
                }
            }
            marks.remove(mouth);
            marks.sort((p, q) -> Float.compare(q[0], p[0]));
            float[] e1 = marks.get(0), e2 = marks.get(1);
            faces.add(e1[1] < e2[1] ? new float[][]{b, e1, e2, mouth} : new float[][]{b, e2, e1, mouth});
        }
        return faces;
    }

    private static float[][] largest(List<float[][]> faces) {
        float[][] best = null;
        for (float[][] f : faces) {
            if (best == null || f[0][0] > best[0][0]) {
                best = f;
            }
        }
        return best;
    }

    /** 4-connected regions of in; labels 1..n into lab; stats {area, cx, cy, minx, miny, maxx, maxy}. */
    private static List<float[]> label(boolean[] in, int w, int h, int[] lab) {
        List<float[]> stats = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int s = 0; s < in.length; s++) {
            if (!in[s] || lab[s] != 0) {
                continue;
            }
            float[] st = {0, 0, 0, w, h, 0, 0};
            stats.add(st);
            int top = 0;
            stack[top++] = s;
            lab[s] = stats.size();
            while (top > 0) {
                int p = stack[--top], x = p % w, y = p / w;
                st[0]++;
                st[1] += x;
                st[2] += y;
                st[3] = Math.min(st[3], x);
                st[4] = Math.min(st[4], y);
                st[5] = Math.max(st[5], x);
                st[6] = Math.max(st[6], y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && in[q] && lab[q] == 0) {
                        lab[q] = stats.size();
                        stack[top++] = q;
                    }
                }
            }
            st[1] /= st[0];
            st[2] /= st[0];
        }
        return stats;
    }

    private static void face(List<float[][]> faces, float[] boxes, float[] points, float[] classes, float[] anchors) {
        int n = 0;
        for (int level = 0; level < 2; level++) {
            int cells = level == 0 ? 12 : 6;
            for (int cy = 0; cy < cells; cy++) {
                for (int cx = 0; cx < cells; cx++) {
                    for (int k = 0; k < 3; k++) {
                        anchors[n * 4] = (cx + 0.5f) / cells;
                        anchors[n * 4 + 1] = (cy + 0.5f) / cells;
                        anchors[n * 4 + 2] = anchors[n * 4 + 3] = level == 0 ? 0.15f + 0.1f * k : 0.5f + 0.2f * k;
                        classes[n * 2] = 4;
                        classes[n * 2 + 1] = -4;
                        n++;
                    }
                }
            }
        }
        Arrays.fill(boxes, 0);
        Arrays.fill(points, 0);
        for (float[][] f : faces) {
            float[] b = f[0], l = f[1], r = f[2], m = f[3];
            float[] box = {b[3] / 160, b[4] / 160, (b[5] + 1) / 160, (b[6] + 1) / 160};
            float lw = (l[5] - l[3] + 1) / 2, rw = (r[5] - r[3] + 1) / 2;
            float ex = (l[1] + r[1]) / 2, ey = (l[2] + r[2]) / 2;
            float[] p = {l[1] - lw, l[2], l[1], l[2] - lw, l[1] + lw, l[2],
                    r[1] - rw, r[2], r[1], r[2] - rw, r[1] + rw, r[2],
                    l[1], l[2] - 2 * lw, l[1], l[2] + 2 * lw, r[1], r[2] - 2 * rw, r[1], r[2] + 2 * rw,
                    (ex + m[1]) / 2, (ey + m[2]) / 2,
                    m[3] - 0.5f, m[2], m[1], m[4] - 0.5f, m[5] + 0.5f, m[2], m[1], m[6] + 0.5f,
                    m[1], b[6] + 0.5f, l[1], l[2], r[1], r[2], ex, b[4] - 0.5f, b[3] - 0.5f, ey, b[5] + 0.5f, ey};
            float[] iou = new float[n];
            float best = 0;
            for (int i = 0; i < n; i++) {
                float[] a = {anchors[i * 4] - anchors[i * 4 + 2] / 2, anchors[i * 4 + 1] - anchors[i * 4 + 3] / 2,
                        anchors[i * 4] + anchors[i * 4 + 2] / 2, anchors[i * 4 + 1] + anchors[i * 4 + 3] / 2};
                float iw = Math.min(a[2], box[2]) - Math.max(a[0], box[0]);
                float ih = Math.min(a[3], box[3]) - Math.max(a[1], box[1]);
                float in = Math.max(0, iw) * Math.max(0, ih);
                iou[i] = in / ((a[2] - a[0]) * (a[3] - a[1]) + (box[2] - box[0]) * (box[3] - box[1]) - in);
                best = Math.max(best, iou[i]);
            }
            for (int i = 0; i < n; i++) {
                float logit = 8 * iou[i] / best;
                if ((iou[i] <= 0.3f && iou[i] < best) || logit <= classes[i * 2 + 1]) {
                    continue;
                }
                float ax = anchors[i * 4], ay = anchors[i * 4 + 1], aw = anchors[i * 4 + 2], ah = anchors[i * 4 + 3];
                classes[i * 2] = 0;
                classes[i * 2 + 1] = logit;
                boxes[i * 4] = ((box[0] + box[2]) / 2 - ax) / aw;
                boxes[i * 4 + 1] = ((box[1] + box[3]) / 2 - ay) / ah;
                boxes[i * 4 + 2] = (float) Math.log((box[2] - box[0]) / aw);
                boxes[i * 4 + 3] = (float) Math.log((box[3] - box[1]) / ah);
                for (int k = 0; k < 21; k++) {
                    points[i * 42 + 2 * k] = ((p[2 * k] + 0.5f) / 160 - ax) / aw;
                    points[i * 42 + 2 * k + 1] = ((p[2 * k + 1] + 0.5f) / 160 - ay) / ah;
                }
            }
        }
    }
}
