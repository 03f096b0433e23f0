/*
 * transform-liveness-lib: native side of cn.welvarex.liveness.transformation.AffineJNI.
 * 人脸模型输出解码、张嘴/点头/摇头动作状态、清晰度评分和位图模糊。只用 JNI + libc + libm。
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define REC 49              /* floats per face: class, score, x1,y1,x2,y2, spare, 21 points */
#define SCORE_THRESHOLD 0.5f
#define NMS_IOU 0.3f

/* 嘴巴关键点(0..20 编号): p11 左嘴角, p12 上唇, p13 右嘴角, p14 下唇 */
#define MOUTH_LEFT 11
#define MOUTH_TOP 12
#define MOUTH_RIGHT 13
#define MOUTH_BOTTOM 14

static float iou(const float *a, const float *b) {
    float w = fminf(a[2], b[2]) - fmaxf(a[0], b[0]);
    float h = fminf(a[3], b[3]) - fmaxf(a[1], b[1]);
    if (w <= 0 || h <= 0) return 0;
    float inter = w * h;
    return inter / ((a[2] - a[0]) * (a[3] - a[1]) + (b[2] - b[0]) * (b[3] - b[1]) - inter);
}

static int byScore(const void *a, const void *b) {
    float d = ((const float *) b)[1] - ((const float *) a)[1];
    return d > 0 ? 1 : (d < 0 ? -1 : 0);
}

/*
 * 解码: 每个 anchor [cx,cy,w,h] 有 4 个框偏移 (dx,dy,dw,dh), 42 个关键点偏移和 classes 个类别值。
 * 类别值做 softmax, 0 类是背景; 框 cx = ax + dx*aw, w = aw*exp(dw); 点 x = ax + kx*aw。
 * 低于分数阈值或比 minFaceSize 窄的框丢掉, 其余按分数排序做 NMS。
 * 返回每张脸 49 个 float; 没有人脸时返回一条全 0 的记录。
 */
JNIEXPORT jfloatArray JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_precessDetections(JNIEnv *env, jclass clazz,
        jint classes, jint anchors, jfloat minFaceSize, jfloatArray boxesArr, jfloatArray pointsArr,
        jfloatArray classesArr, jfloatArray anchorsArr) {
    int nb = (*env)->GetArrayLength(env, boxesArr) / anchors;
    int np = (*env)->GetArrayLength(env, pointsArr) / anchors;
    float *boxes = (*env)->GetFloatArrayElements(env, boxesArr, NULL);
    float *points = (*env)->GetFloatArrayElements(env, pointsArr, NULL);
    float *cls = (*env)->GetFloatArrayElements(env, classesArr, NULL);
    float *anc = (*env)->GetFloatArrayElements(env, anchorsArr, NULL);
    float *found = calloc((size_t) anchors * REC, sizeof(float));
    int n = 0;
    for (int i = 0; i < anchors; i++) {
        const float *c = cls + i * classes;
        int best = 1;
        float maxv = c[0], sum = 0;
        for (int k = 1; k < classes; k++) {
            if (c[k] > maxv) maxv = c[k];
            if (c[k] > c[best]) best = k;
        }
        for (int k = 0; k < classes; k++) sum += expf(c[k] - maxv);
        float score = expf(c[best] - maxv) / sum;
        if (score < SCORE_THRESHOLD) continue;
        const float *a = anc + i * 4, *b = boxes + i * nb, *p = points + i * np;
        float cx = a[0] + b[0] * a[2], cy = a[1] + b[1] * a[3];
        float w = a[2] * expf(b[2]), h = a[3] * expf(b[3]);
        if (w < minFaceSize) continue;
        float *r = found + n * REC;
        r[0] = (float) best;
        r[1] = score;
        r[2] = cx - w / 2;
        r[3] = cy - h / 2;
        r[4] = cx + w / 2;
        r[5] = cy + h / 2;
        for (int k = 0; k + 1 < np && k + 1 < REC - 7; k += 2) {
            r[7 + k] = a[0] + p[k] * a[2];
            r[8 + k] = a[1] + p[k + 1] * a[3];
        }
        n++;
    }
    qsort(found, (size_t) n, REC * sizeof(float), byScore);
    int kept = 0;
    for (int i = 0; i < n; i++) {
        int keep = 1;
        for (int j = 0; j < kept && keep; j++) {
            if (iou(found + i * REC + 2, found + j * REC + 2) > NMS_IOU) keep = 0;
        }
        if (keep) {
            memmove(found + kept * REC, found + i * REC, REC * sizeof(float));
            kept++;
        }
    }
    int len = kept > 0 ? kept * REC : REC;
    jfloatArray out = (*env)->NewFloatArray(env, len);
    (*env)->SetFloatArrayRegion(env, out, 0, len, found);
    free(found);
    (*env)->ReleaseFloatArrayElements(env, boxesArr, boxes, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, pointsArr, points, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, classesArr, cls, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, anchorsArr, anc, JNI_ABORT);
    return out;
}

/* 第 index 张脸(从 1 起)的框 [x1,y1,x2,y2], 裁到 0..1; 没有这张脸返回 null */
JNIEXPORT jfloatArray JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_headPoseEstimationProcess(JNIEnv *env, jclass clazz,
        jfloatArray detections, jint index) {
    int len = detections == NULL ? 0 : (*env)->GetArrayLength(env, detections);
    if (index < 1 || len < index * REC) return NULL;
    float r[REC];
    (*env)->GetFloatArrayRegion(env, detections, (index - 1) * REC, REC, r);
    if (r[1] <= 0) return NULL;
    float box[4];
    for (int k = 0; k < 4; k++) box[k] = fminf(1.0f, fmaxf(0.0f, r[2 + k]));
    jfloatArray out = (*env)->NewFloatArray(env, 4);
    (*env)->SetFloatArrayRegion(env, out, 0, 4, box);
    return out;
}

/* 张嘴程度: 上下唇距离 / 嘴宽, 闭嘴接近 0 */
static float mouthDegrees(JNIEnv *env, jfloatArray landmarks) {
    float p[42];
    (*env)->GetFloatArrayRegion(env, landmarks, 0, 42, p);
    float open = hypotf(p[2 * MOUTH_BOTTOM] - p[2 * MOUTH_TOP], p[2 * MOUTH_BOTTOM + 1] - p[2 * MOUTH_TOP + 1]);
    float wide = hypotf(p[2 * MOUTH_RIGHT] - p[2 * MOUTH_LEFT], p[2 * MOUTH_RIGHT + 1] - p[2 * MOUTH_LEFT + 1]);
    return wide > 0 ? open / wide : 0;
}

JNIEXPORT jfloat JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_getOpenMouthDegrees(JNIEnv *env, jclass clazz,
        jfloatArray landmarks) {
    return mouthDegrees(env, landmarks);
}

/* 跨帧状态; 动作判定成功后自己清零, 下次检测从头开始 */
static int mouthClosed;
/* [0]: 已超过 +阈值, [1]: 已超过 -阈值 */
static int nodSeen[2];
static int shakeSeen[2];

/* 先闭嘴(低于阈值)再张嘴(高于阈值) */
JNIEXPORT jboolean JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_newOpenMouthDetection(JNIEnv *env, jclass clazz,
        jfloatArray landmarks, jfloat threshold) {
    float d = mouthDegrees(env, landmarks);
    if (d < threshold) {
        mouthClosed = 1;
    } else if (d > threshold && mouthClosed) {
        mouthClosed = 0;
        return JNI_TRUE;
    }
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_openMouthReset(JNIEnv *env, jclass clazz) {
    mouthClosed = 0;
}

/* pose[index] 的角度正负两边都超过阈值才算完成一次动作, 完成后重新计 */
static jboolean bothSides(JNIEnv *env, jfloatArray pose, int index, float threshold, int seen[2]) {
    float angle;
    (*env)->GetFloatArrayRegion(env, pose, index, 1, &angle);
    if (angle > threshold) seen[0] = 1;
    if (angle < -threshold) seen[1] = 1;
    if (seen[0] && seen[1]) {
        seen[0] = seen[1] = 0;
        return JNI_TRUE;
    }
    return JNI_FALSE;
}

/* pose = [yaw, pitch, roll] 度; 俯仰角上下都超过阈值才算点头 */
JNIEXPORT jboolean JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_newNodHeadDetection(JNIEnv *env, jclass clazz,
        jfloatArray pose, jfloat threshold) {
    return bothSides(env, pose, 1, threshold, nodSeen);
}

JNIEXPORT void JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_nodHeadReset(JNIEnv *env, jclass clazz) {
    nodSeen[0] = nodSeen[1] = 0;
}

/* 偏航角左右都超过阈值才算摇头 */
JNIEXPORT jboolean JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_newShakeHeadDetection(JNIEnv *env, jclass clazz,
        jfloatArray pose, jfloat threshold) {
    return bothSides(env, pose, 0, threshold, shakeSeen);
}

JNIEXPORT void JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_shakeHeadReset(JNIEnv *env, jclass clazz) {
    shakeSeen[0] = shakeSeen[1] = 0;
}

/* 清晰度: RGBA 字节转灰度后拉普拉斯响应的方差, 越模糊越小 */
JNIEXPORT jdouble JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_blurDetection(JNIEnv *env, jclass clazz,
        jbyteArray data, jint width, jint height) {
    if (width < 3 || height < 3) return 0;
    jbyte *rgba = (*env)->GetByteArrayElements(env, data, NULL);
    float *luma = malloc(sizeof(float) * width * height);
    for (int i = 0; i < width * height; i++) {
        const unsigned char *px = (const unsigned char *) rgba + i * 4;
        luma[i] = 0.299f * px[0] + 0.587f * px[1] + 0.114f * px[2];
    }
    (*env)->ReleaseByteArrayElements(env, data, rgba, JNI_ABORT);
    double sum = 0, sq = 0;
    for (int y = 1; y < height - 1; y++) {
        for (int x = 1; x < width - 1; x++) {
            const float *c = luma + y * width + x;
            double lap = c[-1] + c[1] + c[-width] + c[width] - 4 * c[0];
            sum += lap;
            sq += lap * lap;
        }
    }
    free(luma);
    double n = (double) (width - 2) * (height - 2);
    double mean = sum / n;
    return sq / n - mean * mean;
}

/* 一行(或一列)的滑动窗口均值, 窗口 2*radius+1, 边界取边缘像素 */
static void boxLine(const jint *src, jint *dst, int n, int step, int radius) {
    int sum[4] = {0, 0, 0, 0};
    for (int i = -radius; i <= radius; i++) {
        jint c = src[(i < 0 ? 0 : (i >= n ? n - 1 : i)) * step];
        for (int k = 0; k < 4; k++) sum[k] += (c >> (k * 8)) & 0xFF;
    }
    int count = 2 * radius + 1;
    for (int i = 0; i < n; i++) {
        unsigned int v = 0;
        for (int k = 0; k < 4; k++) v |= (unsigned int) (sum[k] / count) << (k * 8);
        dst[i * step] = (jint) v;
        int out = i - radius, in = i + radius + 1;
        jint co = src[(out < 0 ? 0 : out) * step], ci = src[(in >= n ? n - 1 : in) * step];
        for (int k = 0; k < 4; k++) sum[k] += ((ci >> (k * 8)) & 0xFF) - ((co >> (k * 8)) & 0xFF);
    }
}

/*
 * 原地盒式模糊(横向再纵向)。像素经 Bitmap.copyPixelsToBuffer/copyPixelsFromBuffer 读写,
 * 不可变的位图也能写回; 每像素 4 字节(ARGB_8888)按字节分通道, 2 字节(RGB_565)拆成 5/6/5 位。
 */
JNIEXPORT void JNICALL
Java_cn_welvarex_liveness_transformation_AffineJNI_blurBitmap(JNIEnv *env, jclass clazz,
        jobject bitmap, jint radius) {
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    jint row = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getRowBytes", "()I"));
    int bpp = w > 0 ? row / w : 0;
    if (radius < 1 || w < 1 || h < 1 || (bpp != 4 && bpp != 2)) return;
    unsigned char *raw = malloc((size_t) row * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"),
                           (*env)->NewDirectByteBuffer(env, raw, (jlong) row * h));
    jint *px = malloc(sizeof(jint) * w * h);
    jint *tmp = malloc(sizeof(jint) * w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            const unsigned char *p = raw + (size_t) y * row + x * bpp;
            unsigned int v = p[0] | p[1] << 8;
            if (bpp == 4) memcpy(px + y * w + x, p, 4);
            else px[y * w + x] = (jint) ((v & 0x1F) | ((v >> 5) & 0x3F) << 8 | (v >> 11) << 16);
        }
    }
    for (int y = 0; y < h; y++) boxLine(px + y * w, tmp + y * w, w, 1, radius);
    for (int x = 0; x < w; x++) boxLine(tmp + x, px + x, h, w, radius);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            unsigned char *p = raw + (size_t) y * row + x * bpp;
            unsigned int c = (unsigned int) px[y * w + x], v = (c & 0x1F) | ((c >> 8) & 0x3F) << 5 | ((c >> 16) & 0x1F) << 11;
            if (bpp == 4) memcpy(p, &c, 4);
            else { p[0] = v & 0xFF; p[1] = v >> 8; }
        }
    }
    free(tmp);
    free(px);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"),
                           (*env)->NewDirectByteBuffer(env, raw, (jlong) row * h));
    free(raw);
}
