/*
 * yggmail_mobile.c - stand-in for the native mail node library (libyggmail_mobile.so).
 *
 * The app reaches its mail node through uniffi bindings (Java package uniffi.yggmail_mobile,
 * uniffi contract 30, JNA direct mapping). The real node joins a mesh network; this stand-in has
 * no mesh but does the local part for real:
 *   - identity: <databasePath>/yggmail.db holds 32 random bytes from /dev/urandom, written on the
 *     first start (delete the file to get a new identity next start). Public key = lowercase hex
 *     SHA-256 of those bytes; address = "<public key>@yggmail".
 *   - mail store on disk: <databasePath>/yggmail-mail/<mailbox>/<uid>.eml plus an "index" file per
 *     mailbox (first line "<uidvalidity> <uidnext>", then "<uid> <flag bits> <size> <unix time>"
 *     per message; flag bits 1 Seen, 2 Answered, 4 Flagged, 8 Deleted, 16 Draft). Mailbox
 *     directory names escape bytes outside [A-Za-z0-9_-] as %XX. The outbound queue uses the same
 *     layout in <databasePath>/yggmail-outbound/. Node objects of one process that use the same
 *     databasePath share one in-memory copy of the store; UIDs are never reused.
 *   - SMTP (start_smtp) and IMAP4rev1 (start_imap) servers on 127.0.0.1, one thread per client.
 *     Login: user = own address (any case) and a password whose lowercase hex SHA-256 equals the
 *     credential given to start_smtp/start_imap or the config's passwordHash, or that equals the
 *     password given to set_password. SMTP mail for the own address goes to INBOX (no login
 *     needed); other recipients need login and the mail joins the outbound queue, which is never
 *     sent (no mesh).
 *   - peers are only remembered; none is ever connected. pick_peers ranks candidates offline.
 *
 * ABI: RustBuffer {int64 capacity; int64 len; uint8 *data} by value; a RustCallStatus* is the last
 * argument (code 0 ok, 1 YggmailError in error_buf, 2 unexpected error with a raw UTF-8 message).
 * Buffer contents are big-endian; top-level strings are raw UTF-8, nested strings and sequences
 * carry an i32 byte length / item count. Objects are non-zero uint64 handles (a pointer with a
 * reference count: clone adds one, each method call and free drop one). Argument buffers are freed
 * here; returned ones come from the same allocator (calloc/realloc) and Java frees them through
 * rustbuffer_free. Calls with a declared error type (constructor, start, start_smtp, start_imap,
 * send_mail, pick_peers, export_identity_db) report YggmailError Config (1), Io (3) or
 * Network (4); the other calls report failures as code 2 with a message.
 *
 * Argument readings:
 *   start_smtp/start_imap(port, credential): credential = hex SHA-256 of the login password; the
 *     servers always bind 127.0.0.1; port 0 = the port from the config.
 *   pick_peers(username, peers, publicNodes, listener): username unused; candidates = peers, then
 *     publicNodes, deduplicated, only scheme://host:port URIs (optional /... or ?... suffix),
 *     at most 3 kept; Network error when none is usable.
 *   send_mail(to, subject, body): mail for the own address goes to INBOX, other mail is queued.
 *   get_mail_summaries(offset, limit): INBOX in UID order, limit 0 = all. MailSummary =
 *     {id = UID as decimal text, From header, Subject header, u64 arrival time in unix seconds}.
 *   get_mail_raw(id, n): id all digits = that UID in INBOX and n = chunk index (one chunk per
 *     mail: 0 = whole mail, higher = empty); otherwise id names a mailbox ("" = INBOX), n = UID.
 *   export_identity_db(source, destination): copies source (or source/yggmail.db when source is a
 *     directory) to destination (or destination/yggmail.db when it is a directory).
 *
 * JSON shapes (written down only here):
 *   update_peers argument:      ["tcp://host:1234","tls://[::1]:443?key=abc"]  (any JSON escapes,
 *                               e.g. "tcp:\/\/h:1"; "" means [])
 *   get_peer_connections_json:  [{"uri":"tcp://host:1234","address":"host","port":1234,
 *                                 "connected":false,"latencyMs":-1}, ...]  one object per
 *                               configured peer, in order; a malformed URI gives "address":""
 *                               and "port":0
 *   pick_peers result:          ["tcp://a:1","tls://b:2"]
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <inttypes.h>
#include <limits.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#pragma GCC diagnostic ignored "-Wunused-parameter"   /* the ABI fixes parameters some calls ignore */
#define API __attribute__((visibility("default")))
#define PRINTF(f, a) __attribute__((format(printf, f, a)))
#define MAX_CLIENTS 32
#define MAX_LINE (1 << 20)        /* longest protocol line accepted */
#define MAX_LITERAL (64 << 20)    /* largest IMAP literal accepted */
#define MAX_TOKS 64
#define SWAP(T, a, b) do { T swap_tmp_ = (a); (a) = (b); (b) = swap_tmp_; } while (0)
#define LOCK(m) pthread_mutex_lock(m)
#define UNLOCK(m) pthread_mutex_unlock(m)

/* ------------------------------------------------------------------ ABI types */

typedef struct { int64_t capacity; int64_t len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef struct { int32_t len; const uint8_t *data; } ForeignBytes;
typedef struct {   /* field order as in UniffiVTableCallbackInterfacePickListener */
    void (*free)(uint64_t handle);
    uint64_t (*clone)(uint64_t handle);
    void (*on_progress)(uint64_t handle, RustBuffer phase, uint32_t received, uint32_t total,
                        void *out_return, RustCallStatus *status);
} PickListenerVTable;
typedef void (*FutureCallback)(uint64_t data, int8_t poll_result);

enum { ERR_PANIC = 0, ERR_CONFIG = 1, ERR_RUNTIME = 2, ERR_IO = 3, ERR_NETWORK = 4 };
static const RustBuffer RB_NONE = { 0, 0, NULL };

/* ------------------------------------------------------------------ memory and byte buffers */

static void *xrealloc(void *p, size_t n) {   /* out of memory is fatal */
    if (!(p = realloc(p, n ? n : 1))) abort();
    return p;
}

static char *xstrndup(const char *s, size_t n) {
    char *r = xrealloc(NULL, n + 1);
    if (n) memcpy(r, s, n);
    r[n] = 0;
    return r;
}

static char *xstrdup(const char *s) { return xstrndup(s, strlen(s)); }

/* Growable byte buffer, kept NUL-terminated once allocated. */
typedef struct { char *p; size_t len, cap; } Buf;

static void buf_grow(Buf *b, size_t extra) {
    if (b->p && b->len + extra < b->cap) return;
    size_t cap = b->cap ? b->cap : 64;
    while (cap <= b->len + extra) cap *= 2;
    b->p = xrealloc(b->p, b->cap = cap);
    b->p[b->len] = 0;
}

static void buf_add(Buf *b, const void *d, size_t n) {
    buf_grow(b, n);
    if (n) memcpy(b->p + b->len, d, n);
    b->len += n;
    b->p[b->len] = 0;
}

static void buf_str(Buf *b, const char *s) { buf_add(b, s, strlen(s)); }

static void buf_vfmt(Buf *b, const char *fmt, va_list ap) {
    va_list ap2;
    va_copy(ap2, ap);
    int n = vsnprintf(NULL, 0, fmt, ap2);
    va_end(ap2);
    if (n <= 0) return;
    buf_grow(b, (size_t)n);
    vsnprintf(b->p + b->len, (size_t)n + 1, fmt, ap);
    b->len += (size_t)n;
}

static PRINTF(2, 3) void buf_fmt(Buf *b, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt); buf_vfmt(b, fmt, ap); va_end(ap);
}

static PRINTF(1, 2) char *strf(const char *fmt, ...) {
    Buf b = {0};
    va_list ap;
    va_start(ap, fmt); buf_vfmt(&b, fmt, ap); va_end(ap);
    buf_grow(&b, 0);
    return b.p;
}

static void buf_be(Buf *b, uint64_t v, int bytes) {   /* big-endian integer */
    uint8_t x[8];
    for (int i = 0; i < bytes; i++) x[i] = (uint8_t)(v >> (8 * (bytes - 1 - i)));
    buf_add(b, x, (size_t)bytes);
}

static void buf_nstr(Buf *b, const char *s) { buf_be(b, strlen(s), 4); buf_str(b, s); }

static void buf_free(Buf *b) { free(b->p); b->p = NULL; b->len = b->cap = 0; }

/* Hands the bytes over as a RustBuffer from the same allocator as rustbuffer_alloc. */
static RustBuffer buf_rb(Buf *b) {
    buf_grow(b, 0);
    RustBuffer rb = { (int64_t)b->cap, (int64_t)b->len, (uint8_t *)b->p };
    *b = (Buf){0};
    return rb;
}

static RustBuffer rb_str(const char *s) { Buf b = {0}; buf_str(&b, s); return buf_rb(&b); }

/* Big-endian reader over an argument buffer; any overrun sets bad. */
typedef struct { const uint8_t *p; size_t len, pos; int bad; } Rd;

static const uint8_t *rd_take(Rd *r, size_t n) {
    if (r->bad || r->len - r->pos < n) { r->bad = 1; return NULL; }
    r->pos += n;
    return r->p + r->pos - n;
}

static uint64_t rd_be(Rd *r, int bytes) {
    const uint8_t *q = rd_take(r, (size_t)bytes);
    uint64_t v = 0;
    for (int i = 0; q && i < bytes; i++) v = v << 8 | q[i];
    return v;
}

static char *rd_str(Rd *r) {
    size_t n = (size_t)rd_be(r, 4);
    const uint8_t *q = rd_take(r, n);
    return q ? xstrndup((const char *)q, n) : xstrdup("");
}

typedef struct { char **v; size_t n; } StrList;

static void sl_push(StrList *l, char *owned) {
    l->v = xrealloc(l->v, (l->n + 1) * sizeof *l->v);
    l->v[l->n++] = owned;
}

static int sl_has(const StrList *l, const char *s) {
    for (size_t i = 0; i < l->n; i++)
        if (!strcmp(l->v[i], s)) return 1;
    return 0;
}

static void sl_free(StrList *l) {
    for (size_t i = 0; i < l->n; i++) free(l->v[i]);
    free(l->v);
    *l = (StrList){0};
}

static StrList rd_strseq(Rd *r) {
    StrList l = {0};
    uint32_t n = (uint32_t)rd_be(r, 4);
    for (uint32_t i = 0; i < n && !r->bad; i++) {
        char *s = rd_str(r);
        if (r->bad) free(s); else sl_push(&l, s);
    }
    return l;
}

/* Argument buffers belong to the callee: these read them and free them. */
static char *take_str(RustBuffer rb) {
    char *s = xstrndup(rb.data ? (const char *)rb.data : "", rb.data ? (size_t)rb.len : 0);
    free(rb.data);
    return s;
}

static StrList take_strseq(RustBuffer rb) {
    Rd r = { rb.data, rb.data ? (size_t)rb.len : 0, 0, 0 };
    StrList l = rd_strseq(&r);
    free(rb.data);
    return l;
}

/* Reports a failure: variant > 0 = YggmailError (code 1), ERR_PANIC = code 2 with the message. */
static PRINTF(3, 4) void fail(RustCallStatus *st, int variant, const char *fmt, ...) {
    char msg[600];
    va_list ap;
    va_start(ap, fmt); vsnprintf(msg, sizeof msg, fmt, ap); va_end(ap);
    Buf b = {0};
    if (variant) { buf_be(&b, (uint64_t)variant, 4); buf_nstr(&b, msg); } else buf_str(&b, msg);
    st->code = variant ? 1 : 2;
    st->error_buf = buf_rb(&b);
}

/* ------------------------------------------------------------------ SHA-256, hex, base64 */

#define ROR(x, n) ((x) >> (n) | (x) << (32 - (n)))

static void sha_block(uint32_t h[8], const uint8_t *p) {
    static const uint32_t K[64] = {
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
        0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
        0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
        0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
        0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
        0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
        0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
        0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2 };
    uint32_t w[64], v[8];
    for (int i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4 * i] << 24 | (uint32_t)p[4 * i + 1] << 16 | (uint32_t)p[4 * i + 2] << 8 | p[4 * i + 3];
    for (int i = 16; i < 64; i++)
        w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ w[i - 15] >> 3) + w[i - 7]
             + (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ w[i - 2] >> 10);
    memcpy(v, h, sizeof v);
    for (int i = 0; i < 64; i++) {
        uint32_t t1 = v[7] + (ROR(v[4], 6) ^ ROR(v[4], 11) ^ ROR(v[4], 25)) + ((v[4] & v[5]) ^ (~v[4] & v[6])) + K[i] + w[i];
        uint32_t t2 = (ROR(v[0], 2) ^ ROR(v[0], 13) ^ ROR(v[0], 22)) + ((v[0] & v[1]) ^ (v[0] & v[2]) ^ (v[1] & v[2]));
        memmove(v + 1, v, 7 * sizeof *v);
        v[4] += t1;
        v[0] = t1 + t2;
    }
    for (int i = 0; i < 8; i++) h[i] += v[i];
}

static void sha256(const void *data, size_t n, uint8_t out[32]) {
    uint32_t h[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
    const uint8_t *p = data;
    uint8_t tail[128] = {0};
    size_t full = n / 64 * 64, rest = n - full, tl = rest < 56 ? 64 : 128;
    for (size_t i = 0; i < full; i += 64) sha_block(h, p + i);
    if (rest) memcpy(tail, p + full, rest);
    tail[rest] = 0x80;
    for (int i = 0; i < 8; i++) tail[tl - 1 - i] = (uint8_t)((uint64_t)n * 8 >> (8 * i));
    for (size_t i = 0; i < tl; i += 64) sha_block(h, tail + i);
    for (int i = 0; i < 32; i++) out[i] = (uint8_t)(h[i / 4] >> (24 - 8 * (i % 4)));
}

static void hex_of(const uint8_t *d, size_t n, char *out) {
    for (size_t i = 0; i < n; i++) { out[2 * i] = "0123456789abcdef"[d[i] >> 4]; out[2 * i + 1] = "0123456789abcdef"[d[i] & 15]; }
    out[2 * n] = 0;
}

static void sha256_hex(const void *d, size_t n, char out[65]) {
    uint8_t h[32];
    sha256(d, n, h); hex_of(h, 32, out);
}

/* Decodes base64 (padding optional); NULL when a character is not base64. */
static char *b64_decode(const char *in, size_t *outlen) {
    static const char alpha[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    Buf b = {0};
    uint32_t acc = 0;
    int bits = 0;
    for (const char *p = in; *p && *p != '='; p++) {
        const char *q = strchr(alpha, *p);
        if (!q) { buf_free(&b); return NULL; }
        acc = acc << 6 | (uint32_t)(q - alpha);
        bits += 6;
        if (bits >= 8) { bits -= 8; char ch = (char)(acc >> bits & 0xff); buf_add(&b, &ch, 1); }
    }
    buf_grow(&b, 0);
    *outlen = b.len;
    return b.p;
}

/* ------------------------------------------------------------------ text helpers */

static int ci_prefix(const char *s, const char *prefix) { return !strncasecmp(s, prefix, strlen(prefix)); }

static int ci_contains(const char *hay, size_t n, const char *needle) {
    size_t k = strlen(needle);
    for (size_t i = 0; i + k <= n; i++)
        if (!strncasecmp(hay + i, needle, k)) return 1;
    return 0;
}

static int all_digits(const char *s) {
    if (!*s) return 0;
    for (; *s; s++)
        if (*s < '0' || *s > '9') return 0;
    return 1;
}

static char *trim(char *s) {
    while (*s == ' ' || *s == '\t') s++;
    size_t n = strlen(s);
    while (n && (s[n - 1] == ' ' || s[n - 1] == '\t' || s[n - 1] == '\r' || s[n - 1] == '\n')) s[--n] = 0;
    return s;
}

/* Length of a mail's header block, including the empty line that ends it. */
static size_t header_len(const char *m, size_t n) {
    for (size_t i = 0; i < n; i++) {
        if (m[i] != '\n') continue;
        if (i + 1 < n && m[i + 1] == '\n') return i + 2;
        if (i + 2 < n && m[i + 1] == '\r' && m[i + 2] == '\n') return i + 3;
    }
    return n;
}

/* Value of the first header field called name (unfolded, trimmed), or NULL. */
static char *header_get(const char *m, size_t n, const char *name) {
    size_t hl = header_len(m, n), k = strlen(name);
    for (size_t i = 0; i < hl;) {
        size_t e = i;
        while (e < hl && m[e] != '\n') e++;
        if (e - i > k && m[i + k] == ':' && !strncasecmp(m + i, name, k)) {
            Buf v = {0};
            size_t s = i + k + 1;
            for (;;) {
                buf_add(&v, m + s, e - s);
                if (e + 1 >= hl || (m[e + 1] != ' ' && m[e + 1] != '\t')) break;
                for (s = e + 1, e = s; e < hl && m[e] != '\n'; e++) {}
            }
            buf_grow(&v, 0);
            for (char *p = v.p; *p; p++) if (*p == '\r') *p = ' ';
            char *r = xstrdup(trim(v.p));
            buf_free(&v);
            return r;
        }
        i = e + 1;
    }
    return NULL;
}

static int word_in(const char *list, const char *w, size_t wn) {   /* space-separated, any case */
    for (const char *p = list; *p;) {
        while (*p == ' ') p++;
        size_t k = strcspn(p, " ");
        if (k && k == wn && !strncasecmp(p, w, k)) return 1;
        p += k;
    }
    return 0;
}

static void fmt_date(time_t t, int imap, char *out, size_t n) {
    static const char *const mon[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    static const char *const day[] = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    struct tm tm;
    gmtime_r(&t, &tm);
    if (imap)
        snprintf(out, n, "%02d-%s-%04d %02d:%02d:%02d +0000", tm.tm_mday, mon[tm.tm_mon], tm.tm_year + 1900,
                 tm.tm_hour, tm.tm_min, tm.tm_sec);
    else
        snprintf(out, n, "%s, %02d %s %04d %02d:%02d:%02d +0000", day[tm.tm_wday], tm.tm_mday, mon[tm.tm_mon],
                 tm.tm_year + 1900, tm.tm_hour, tm.tm_min, tm.tm_sec);
}

/* ------------------------------------------------------------------ JSON and peer URIs */

static void json_str(Buf *b, const char *s) {
    buf_str(b, "\"");
    for (; *s; s++) {
        unsigned char c = (unsigned char)*s;
        if (c == '"' || c == '\\') buf_fmt(b, "\\%c", c);
        else if (c < 0x20) buf_fmt(b, "\\u%04x", c);
        else buf_add(b, s, 1);
    }
    buf_str(b, "\"");
}

static int hex4(const char *s, uint32_t *v) {
    *v = 0;
    for (int i = 0; i < 4; i++) {
        if (!isxdigit((unsigned char)s[i])) return -1;
        *v = *v << 4 | (uint32_t)(isdigit((unsigned char)s[i]) ? s[i] - '0' : (tolower((unsigned char)s[i]) - 'a' + 10));
    }
    return 0;
}

static void put_utf8(Buf *b, uint32_t cp) {
    char u[3];
    size_t n;
    if (cp < 0x80) { u[0] = (char)cp; n = 1; }
    else if (cp < 0x800) { u[0] = (char)(0xc0 | cp >> 6); u[1] = (char)(0x80 | (cp & 63)); n = 2; }
    else { u[0] = (char)(0xe0 | cp >> 12); u[1] = (char)(0x80 | (cp >> 6 & 63)); u[2] = (char)(0x80 | (cp & 63)); n = 3; }
    buf_add(b, u, n);
}

/* Parses a JSON array of strings into out (appending); 0 on success, -1 if malformed. */
static int json_str_array(const char *s, StrList *out) {
#define WS while (*s == ' ' || *s == '\t' || *s == '\n' || *s == '\r') s++
    WS;
    if (*s++ != '[') return -1;
    WS;
    if (*s == ']') { s++; WS; return *s ? -1 : 0; }
    for (;;) {
        if (*s++ != '"') return -1;
        Buf b = {0};
        while (*s != '"') {
            uint32_t cp;
            if ((unsigned char)*s < 0x20) { buf_free(&b); return -1; }
            if (*s != '\\') { buf_add(&b, s++, 1); continue; }
            switch (*++s) {
            case '"': case '\\': case '/': buf_add(&b, s, 1); break;
            case 'b': buf_str(&b, "\b"); break;
            case 'f': buf_str(&b, "\f"); break;
            case 'n': buf_str(&b, "\n"); break;
            case 'r': buf_str(&b, "\r"); break;
            case 't': buf_str(&b, "\t"); break;
            case 'u':
                if (hex4(s + 1, &cp)) { buf_free(&b); return -1; }
                s += 4;
                put_utf8(&b, cp);   /* BMP only: peer URIs need no surrogate pairs */
                break;
            default: buf_free(&b); return -1;
            }
            s++;
        }
        s++;
        buf_grow(&b, 0);
        sl_push(out, b.p);
        WS;
        if (*s == ',') { s++; WS; continue; }
        if (*s++ != ']') return -1;
        WS;
        return *s ? -1 : 0;
    }
#undef WS
}

/* Splits scheme://host:port (optionally followed by /... or ?...). Returns the port, or 0 when
 * the URI is malformed; host gets the host name or address, without IPv6 brackets. */
static int uri_parse(const char *u, char *host, size_t hostlen) {
    const char *p = u, *h, *he;
    if (!isalpha((unsigned char)*p)) return 0;
    while (isalnum((unsigned char)*p) || *p == '+' || *p == '.' || *p == '-') p++;
    if (strncmp(p, "://", 3)) return 0;
    p += 3;
    if (*p == '[') {
        h = ++p;
        if (!(p = strchr(p, ']'))) return 0;
        he = p++;
    } else {
        for (h = p; *p && !strchr(":/?#@[] ", *p); p++) {}
        he = p;
    }
    if (he == h || (size_t)(he - h) >= hostlen || *p++ != ':') return 0;
    long port = 0;
    const char *digits = p;
    while (*p >= '0' && *p <= '9' && port <= 65535) port = port * 10 + (*p++ - '0');
    if (p == digits || port < 1 || port > 65535 || (*p && *p != '/' && *p != '?')) return 0;
    memcpy(host, h, (size_t)(he - h));
    host[he - h] = 0;
    return (int)port;
}

/* ------------------------------------------------------------------ files */

static int mkdirs(const char *path) {
    char *p = xstrdup(path);
    for (char *s = p + 1; *s; s++)
        if (*s == '/') { *s = 0; mkdir(p, 0700); *s = '/'; }
    int r = mkdir(p, 0700) == 0 || errno == EEXIST ? 0 : -1;
    free(p);
    return r;
}

static char *read_file(const char *path, size_t *len) {
    int fd = open(path, O_RDONLY | O_CLOEXEC);
    if (fd < 0) return NULL;
    Buf b = {0};
    for (;;) {
        buf_grow(&b, 65536);
        ssize_t r = read(fd, b.p + b.len, b.cap - b.len - 1);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) break;
        b.len += (size_t)r;
    }
    close(fd);
    b.p[b.len] = 0;
    *len = b.len;
    return b.p;
}

/* Writes a file atomically (temporary file, then rename); -1 with errno on failure. */
static int write_file(const char *path, const void *data, size_t n) {
    char *tmp = strf("%s.tmp", path);
    int fd = open(tmp, O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC, 0600), ok = fd >= 0;
    const char *p = data;
    while (ok && n) {
        ssize_t w = write(fd, p, n);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) ok = 0;
        else { p += w; n -= (size_t)w; }
    }
    if (fd >= 0 && close(fd) != 0) ok = 0;
    if (ok && rename(tmp, path) != 0) ok = 0;
    if (!ok) { int e = errno; unlink(tmp); errno = e; }
    free(tmp);
    return ok ? 0 : -1;
}

/* ------------------------------------------------------------------ mail store */

enum { F_SEEN = 1, F_ANSWERED = 2, F_FLAGGED = 4, F_DELETED = 8, F_DRAFT = 16 };
static const char *const FLAG_NAME[] = { "\\Seen", "\\Answered", "\\Flagged", "\\Deleted", "\\Draft" };
#define NFLAGS 5
#define ALL_FLAGS "\\Answered \\Flagged \\Deleted \\Seen \\Draft"

typedef struct { uint32_t uid; unsigned flags; size_t size; int64_t time; } Msg;
typedef struct { char *name, *dir; uint32_t validity, next; Msg *m; size_t n; } Mailbox;
typedef struct Store {   /* one per databasePath; mu guards all mailboxes */
    struct Store *next;
    char *root;
    pthread_mutex_t mu;
    Mailbox **box;
    size_t nbox;
    Mailbox *outbox;
} Store;

static pthread_mutex_t g_stores_mu = PTHREAD_MUTEX_INITIALIZER;
static Store *g_stores;

static char *msg_path(const Mailbox *mb, uint32_t uid) { return strf("%s/%u.eml", mb->dir, uid); }

static void mbox_save(const Mailbox *mb) {
    Buf b = {0};
    buf_fmt(&b, "%u %u\n", mb->validity, mb->next);
    for (size_t i = 0; i < mb->n; i++)
        buf_fmt(&b, "%u %u %zu %" PRId64 "\n", mb->m[i].uid, mb->m[i].flags, mb->m[i].size, mb->m[i].time);
    char *p = strf("%s/index", mb->dir);
    write_file(p, b.p, b.len);
    free(p);
    buf_free(&b);
}

static void mbox_push(Mailbox *mb, Msg m) {
    mb->m = xrealloc(mb->m, (mb->n + 1) * sizeof *mb->m);
    mb->m[mb->n++] = m;
}

/* Loads (or creates) the mailbox kept in dir; takes ownership of dir. */
static Mailbox *mbox_open(const char *name, char *dir) {
    Mailbox *mb = xrealloc(NULL, sizeof *mb);
    memset(mb, 0, sizeof *mb);
    mb->name = xstrdup(name);
    mb->dir = dir;
    mb->validity = (uint32_t)time(NULL);
    mb->next = 1;
    mkdirs(dir);
    char *path = strf("%s/index", dir), *save = NULL, *line;
    size_t len;
    char *t = read_file(path, &len);
    free(path);
    if (!t) { mbox_save(mb); return mb; }
    if ((line = strtok_r(t, "\n", &save))) sscanf(line, "%u %u", &mb->validity, &mb->next);
    while ((line = strtok_r(NULL, "\n", &save))) {
        Msg m = {0};
        if (sscanf(line, "%u %u %zu %" SCNd64, &m.uid, &m.flags, &m.size, &m.time) < 3) continue;
        mbox_push(mb, m);
        if (m.uid >= mb->next) mb->next = m.uid + 1;
    }
    free(t);
    return mb;
}

/* Stores a new message; returns its UID, or 0 (errno set) when the file cannot be written. */
static uint32_t mbox_append(Mailbox *mb, const char *data, size_t n, unsigned flags, int64_t when) {
    uint32_t uid = mb->next;
    char *p = msg_path(mb, uid);
    int r = write_file(p, data, n);
    free(p);
    if (r) return 0;
    mb->next++;
    mbox_push(mb, (Msg){ uid, flags, n, when ? when : (int64_t)time(NULL) });
    mbox_save(mb);
    return uid;
}

static char *mbox_read(const Mailbox *mb, size_t i, size_t *n) {
    char *p = msg_path(mb, mb->m[i].uid), *d = read_file(p, n);
    free(p);
    if (!d) { *n = 0; d = xstrdup(""); }
    return d;
}

static void mbox_remove(Mailbox *mb, size_t i) {   /* the caller saves the index afterwards */
    char *p = msg_path(mb, mb->m[i].uid);
    unlink(p);
    free(p);
    memmove(mb->m + i, mb->m + i + 1, (mb->n - i - 1) * sizeof *mb->m);
    mb->n--;
}

static long mbox_find(const Mailbox *mb, uint32_t uid) {
    for (size_t i = 0; i < mb->n; i++)
        if (mb->m[i].uid == uid) return (long)i;
    return -1;
}

static size_t mbox_bytes(const Mailbox *mb, size_t *largest) {
    size_t sum = 0;
    for (size_t i = 0; i < mb->n; i++) {
        sum += mb->m[i].size;
        if (largest && mb->m[i].size > *largest) *largest = mb->m[i].size;
    }
    return sum;
}

static char *name_encode(const char *s) {
    Buf b = {0};
    for (; *s; s++) {
        unsigned char c = (unsigned char)*s;
        if ((c < 128 && isalnum(c)) || c == '_' || c == '-') buf_add(&b, s, 1);
        else buf_fmt(&b, "%%%02X", c);
    }
    buf_grow(&b, 0);
    return b.p;
}

static char *name_decode(const char *s) {
    Buf b = {0};
    for (; *s; s++) {
        unsigned v;
        if (*s == '%' && isxdigit((unsigned char)s[1]) && isxdigit((unsigned char)s[2]) && sscanf(s + 1, "%2x", &v) == 1) {
            char c = (char)v;
            buf_add(&b, &c, 1);
            s += 2;
        } else buf_add(&b, s, 1);
    }
    buf_grow(&b, 0);
    return b.p;
}

static Mailbox *store_find(const Store *s, const char *name) {   /* INBOX in any case */
    int inbox = !strcasecmp(name, "INBOX");
    for (size_t i = 0; i < s->nbox; i++)
        if (inbox ? !strcmp(s->box[i]->name, "INBOX") : !strcmp(s->box[i]->name, name)) return s->box[i];
    return NULL;
}

static int box_cmp(const void *a, const void *b) {   /* INBOX first, then by name */
    const Mailbox *x = *(Mailbox *const *)a, *y = *(Mailbox *const *)b;
    int xi = !strcmp(x->name, "INBOX"), yi = !strcmp(y->name, "INBOX");
    return xi != yi ? yi - xi : strcmp(x->name, y->name);
}

static Mailbox *store_create(Store *s, const char *name) {
    char *enc = name_encode(name);
    Mailbox *mb = mbox_open(name, strf("%s/yggmail-mail/%s", s->root, enc));
    free(enc);
    s->box = xrealloc(s->box, (s->nbox + 1) * sizeof *s->box);
    s->box[s->nbox++] = mb;
    qsort(s->box, s->nbox, sizeof *s->box, box_cmp);
    return mb;
}

/* The process-wide store of a databasePath, loaded from disk the first time. */
static Store *store_open(const char *path) {
    char *root = realpath(path, NULL);
    if (!root) root = xstrdup(path);
    LOCK(&g_stores_mu);
    Store *s = g_stores;
    while (s && strcmp(s->root, root)) s = s->next;
    if (!s) {
        s = xrealloc(NULL, sizeof *s);
        memset(s, 0, sizeof *s);
        s->root = xstrdup(root);
        pthread_mutex_init(&s->mu, NULL);
        char *dir = strf("%s/yggmail-mail", root);
        mkdirs(dir);
        DIR *d = opendir(dir);
        for (struct dirent *e; d && (e = readdir(d));) {
            if (e->d_name[0] == '.') continue;
            char *name = name_decode(e->d_name);
            store_create(s, name);
            free(name);
        }
        if (d) closedir(d);
        free(dir);
        if (!store_find(s, "INBOX")) store_create(s, "INBOX");
        s->outbox = mbox_open("outbound", strf("%s/yggmail-outbound", root));
        s->next = g_stores;
        g_stores = s;
    }
    UNLOCK(&g_stores_mu);
    free(root);
    return s;
}

/* ------------------------------------------------------------------ node object and servers */

typedef struct Node Node;
typedef struct {
    Node *node;
    int imap, running, lfd;
    uint16_t port;
    char *cred;
    pthread_t thread;
    pthread_mutex_t mu;   /* guards the client list */
    pthread_cond_t cv;
    int ncl, cl[MAX_CLIENTS];
} Server;

struct Node {
    int refs;
    pthread_mutex_t mu;    /* guards the fields below */
    pthread_mutex_t ctl;   /* serializes server start/stop */
    int started, active, charging;
    Store *store;
    char *dbpath, *pass_hash, *password;
    char pub[65], addr[80];
    StrList peers;
    uint16_t smtp_port, imap_port;
    uint64_t max_mb;
    Server smtp, imap;
};

static const PickListenerVTable *g_pick_vtable;

static Node *node_of(uint64_t h) { return (Node *)(uintptr_t)h; }

/* The node's store (NULL before start); copies the address when addr is given. */
static Store *node_store(Node *n, char addr[80]) {
    LOCK(&n->mu);
    Store *s = n->started ? n->store : NULL;
    if (addr) snprintf(addr, 80, "%s", n->addr);
    UNLOCK(&n->mu);
    return s;
}

static int node_login(Node *n, const Server *s, const char *user, const char *pass) {
    char h[65];
    sha256_hex(pass, strlen(pass), h);
    LOCK(&n->mu);
    int ok = n->started && !strcasecmp(user, n->addr) &&
             ((s->cred && *s->cred && !strcasecmp(h, s->cred)) ||
              (n->pass_hash && *n->pass_hash && !strcasecmp(h, n->pass_hash)) ||
              (n->password && *n->password && !strcmp(pass, n->password)));
    UNLOCK(&n->mu);
    return ok;
}

/* Buffered client connection: lines in, replies collected in out and sent by conn_flush. */
typedef struct { int fd; char in[16384]; size_t ilen, ipos; Buf out; } Conn;
typedef struct { Server *srv; Node *node; Store *st; char addr[80]; Conn c; } Session;

static PRINTF(2, 3) void say(Conn *c, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    buf_vfmt(&c->out, fmt, ap);
    va_end(ap);
}

static int conn_fill(Conn *c) {
    for (;;) {
        ssize_t r = recv(c->fd, c->in, sizeof c->in, 0);
        if (r > 0) { c->ilen = (size_t)r; c->ipos = 0; return 0; }
        if (r < 0 && errno == EINTR) continue;
        return -1;
    }
}

/* Reads one line without its CR LF; -1 on EOF, error or an overlong line. */
static int conn_line(Conn *c, Buf *line) {
    line->len = 0;
    buf_grow(line, 0);
    for (;;) {
        if (c->ipos == c->ilen && conn_fill(c)) return -1;
        const char *s = c->in + c->ipos, *nl = memchr(s, '\n', c->ilen - c->ipos);
        size_t take = nl ? (size_t)(nl - s) + 1 : c->ilen - c->ipos;
        if (line->len + take > MAX_LINE) return -1;
        buf_add(line, s, take);
        c->ipos += take;
        if (nl) break;
    }
    while (line->len && (line->p[line->len - 1] == '\n' || line->p[line->len - 1] == '\r')) line->p[--line->len] = 0;
    return 0;
}

static int conn_read(Conn *c, Buf *dst, size_t n) {   /* exactly n raw bytes */
    while (n) {
        if (c->ipos == c->ilen && conn_fill(c)) return -1;
        size_t k = c->ilen - c->ipos < n ? c->ilen - c->ipos : n;
        buf_add(dst, c->in + c->ipos, k);
        c->ipos += k;
        n -= k;
    }
    return 0;
}

static int conn_flush(Conn *c) {
    for (size_t off = 0; off < c->out.len;) {
        ssize_t w = send(c->fd, c->out.p + off, c->out.len - off, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) return -1;
        off += (size_t)w;
    }
    c->out.len = 0;
    return 0;
}

static void smtp_session(Session *ss);
static void imap_session(Session *ss);

static void client_forget(Server *s, int fd) {   /* drops a client socket from the list and closes it */
    LOCK(&s->mu);
    for (int i = 0; i < s->ncl; i++)
        if (s->cl[i] == fd) { s->cl[i] = s->cl[--s->ncl]; break; }
    close(fd);
    pthread_cond_broadcast(&s->cv);
    UNLOCK(&s->mu);
}

static void *client_main(void *arg) {
    Session *ss = arg;
    Server *s = ss->srv;
    ss->st = node_store(ss->node, ss->addr);
    if (!ss->st) say(&ss->c, s->imap ? "* BYE node not started\r\n" : "421 node not started\r\n");
    else if (s->imap) imap_session(ss);
    else smtp_session(ss);
    conn_flush(&ss->c);
    client_forget(s, ss->c.fd);
    buf_free(&ss->c.out);
    free(ss);
    return NULL;
}

static void *accept_main(void *arg) {
    Server *s = arg;
    for (;;) {
        int fd = accept4(s->lfd, NULL, NULL, SOCK_CLOEXEC);
        if (!__atomic_load_n(&s->running, __ATOMIC_ACQUIRE)) { if (fd >= 0) close(fd); break; }
        if (fd < 0) {
            if (errno != EINTR && errno != ECONNABORTED) { struct timespec ts = { 0, 50000000 }; nanosleep(&ts, NULL); }
            continue;
        }
        LOCK(&s->mu);
        int room = s->ncl < MAX_CLIENTS;
        if (room) s->cl[s->ncl++] = fd;
        UNLOCK(&s->mu);
        if (!room) { close(fd); continue; }
        Session *ss = xrealloc(NULL, sizeof *ss);
        memset(ss, 0, sizeof *ss);
        ss->srv = s;
        ss->node = s->node;
        ss->c.fd = fd;
        pthread_t t;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&t, &attr, client_main, ss)) { client_forget(s, fd); free(ss); }
        pthread_attr_destroy(&attr);
    }
    return NULL;
}

/* Listens on 127.0.0.1:port; on failure writes a message to err and returns -1. */
static int server_start(Server *s, uint16_t port, const char *cred, char *err, size_t errlen) {
    const char *what = s->imap ? "IMAP" : "SMTP";
    if (s->running) { snprintf(err, errlen, "%s server already running on port %u", what, s->port); return -1; }
    int fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0), one = 1;
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons(port);
    sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (fd < 0 || setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one) ||
        bind(fd, (struct sockaddr *)&sa, sizeof sa) || listen(fd, 16)) {
        snprintf(err, errlen, "%s server cannot listen on 127.0.0.1:%u: %s", what, port, strerror(errno));
        if (fd >= 0) close(fd);
        return -1;
    }
    free(s->cred);
    s->cred = xstrdup(cred);
    s->lfd = fd;
    s->port = port;
    s->running = 1;
    if (pthread_create(&s->thread, NULL, accept_main, s)) {
        snprintf(err, errlen, "%s server cannot start a thread", what);
        s->running = 0;
        close(fd);
        s->lfd = -1;
        return -1;
    }
    return 0;
}

/* Closes the listener and every client connection, and waits for their threads. */
static void server_stop(Server *s) {
    if (!s->running) return;
    __atomic_store_n(&s->running, 0, __ATOMIC_RELEASE);
    shutdown(s->lfd, SHUT_RDWR);   /* wakes accept() */
    pthread_join(s->thread, NULL);
    close(s->lfd);
    s->lfd = -1;
    LOCK(&s->mu);
    for (int i = 0; i < s->ncl; i++) shutdown(s->cl[i], SHUT_RDWR);
    while (s->ncl) pthread_cond_wait(&s->cv, &s->mu);
    UNLOCK(&s->mu);
}

static void node_stop_servers(Node *n) {
    LOCK(&n->ctl);
    server_stop(&n->smtp);
    server_stop(&n->imap);
    UNLOCK(&n->ctl);
}

/* Drops one reference; the last one stops the servers and frees the node. */
static void node_release(Node *n) {
    if (__atomic_sub_fetch(&n->refs, 1, __ATOMIC_ACQ_REL)) return;
    node_stop_servers(n);
    for (int i = 0; i < 2; i++) {
        Server *s = i ? &n->imap : &n->smtp;
        free(s->cred);
        pthread_mutex_destroy(&s->mu);
        pthread_cond_destroy(&s->cv);
    }
    free(n->dbpath); free(n->pass_hash); free(n->password);
    sl_free(&n->peers);
    pthread_mutex_destroy(&n->mu);
    pthread_mutex_destroy(&n->ctl);
    free(n);
}

/* ------------------------------------------------------------------ SMTP */

static char *smtp_path(const char *arg) {   /* "<a@b> SIZE=9" or "a@b" -> "a@b" */
    while (*arg == ' ') arg++;
    const char *e;
    if (*arg == '<') {
        if (!(e = strchr(++arg, '>'))) return NULL;
    } else e = arg + strcspn(arg, " ");
    return xstrndup(arg, (size_t)(e - arg));
}

/* AUTH PLAIN / LOGIN: 1 = logged in, 0 = refused, -1 = connection lost. */
static int smtp_auth(Session *ss, char *arg, Buf *line) {
    Conn *c = &ss->c;
    char *ir = arg + strcspn(arg, " "), *user = NULL, *pass = NULL, *dec;
    size_t n;
    if (*ir) *ir++ = 0;
    ir = trim(ir);
    if (!strcasecmp(arg, "PLAIN")) {
        if (!*ir) {
            say(c, "334 \r\n");
            if (conn_flush(c) || conn_line(c, line)) return -1;
            ir = line->p;
        }
        if ((dec = b64_decode(ir, &n))) {   /* authzid NUL user NUL password */
            char *u = memchr(dec, 0, n), *p = u ? memchr(u + 1, 0, n - (size_t)(u + 1 - dec)) : NULL;
            if (p) { user = xstrdup(u + 1); pass = xstrndup(p + 1, n - (size_t)(p + 1 - dec)); }
            free(dec);
        }
    } else if (!strcasecmp(arg, "LOGIN")) {
        if (!*ir) {
            say(c, "334 VXNlcm5hbWU6\r\n");
            if (conn_flush(c) || conn_line(c, line)) return -1;
            ir = line->p;
        }
        user = b64_decode(ir, &n);
        say(c, "334 UGFzc3dvcmQ6\r\n");
        if (conn_flush(c) || conn_line(c, line)) { free(user); return -1; }
        pass = b64_decode(line->p, &n);
    } else {
        say(c, "504 5.5.4 Unrecognized authentication mechanism\r\n");
        return 0;
    }
    int ok = user && pass && node_login(ss->node, ss->srv, user, pass);
    free(user); free(pass);
    say(c, ok ? "235 2.7.0 Authentication successful\r\n" : "535 5.7.8 Authentication credentials invalid\r\n");
    return ok;
}

/* DATA: reads the dot-terminated message and files it. -1 = connection lost. */
static int smtp_data(Session *ss, Buf *line, int local, int remote) {
    Conn *c = &ss->c;
    Buf data = {0};
    LOCK(&ss->node->mu);
    size_t limit = (size_t)(ss->node->max_mb << 20);
    UNLOCK(&ss->node->mu);
    int too_big = 0;
    say(c, "354 End data with <CR><LF>.<CR><LF>\r\n");
    if (conn_flush(c)) return -1;
    for (;;) {
        if (conn_line(c, line)) { buf_free(&data); return -1; }
        if (!strcmp(line->p, ".")) break;
        size_t skip = line->p[0] == '.';   /* dot-unstuffing */
        if (too_big) continue;
        buf_add(&data, line->p + skip, line->len - skip);
        buf_str(&data, "\r\n");
        too_big = limit && data.len > limit;
    }
    if (too_big) {
        say(c, "552 5.3.4 Message exceeds the maximum message size\r\n");
    } else {
        LOCK(&ss->st->mu);
        int ok = (!local || mbox_append(store_find(ss->st, "INBOX"), data.p ? data.p : "", data.len, 0, 0)) &&
                 (!remote || mbox_append(ss->st->outbox, data.p ? data.p : "", data.len, 0, 0));
        UNLOCK(&ss->st->mu);
        say(c, ok ? "250 2.0.0 OK: message accepted\r\n" : "451 4.3.0 Cannot store the message\r\n");
    }
    buf_free(&data);
    return 0;
}

static void smtp_session(Session *ss) {
    Conn *c = &ss->c;
    Buf line = {0};
    StrList rcpt = {0};
    char *from = NULL;
    int authed = 0, local = 0;
    say(c, "220 yggmail ESMTP ready\r\n");
    while (!conn_flush(c) && !conn_line(c, &line)) {
        char *cmd = line.p, *arg = cmd + strcspn(cmd, " ");
        if (*arg) *arg++ = 0;
        while (*arg == ' ') arg++;
        int reset = 0;
        if (!strcasecmp(cmd, "EHLO")) {
            LOCK(&ss->node->mu);
            uint64_t max = ss->node->max_mb << 20;
            UNLOCK(&ss->node->mu);
            say(c, "250-yggmail\r\n250-AUTH PLAIN LOGIN\r\n250-SIZE %" PRIu64 "\r\n250-8BITMIME\r\n250 HELP\r\n", max);
            reset = 1;
        } else if (!strcasecmp(cmd, "HELO")) {
            say(c, "250 yggmail\r\n");
            reset = 1;
        } else if (!strcasecmp(cmd, "AUTH")) {
            if (authed) say(c, "503 5.5.1 Already authenticated\r\n");
            else if ((authed = smtp_auth(ss, arg, &line)) < 0) break;
        } else if (!strcasecmp(cmd, "MAIL")) {
            if (from) say(c, "503 5.5.1 Sender already given\r\n");
            else if (!ci_prefix(arg, "FROM:") || !(from = smtp_path(arg + 5))) say(c, "501 5.5.4 Syntax: MAIL FROM:<address>\r\n");
            else say(c, "250 2.1.0 OK\r\n");
        } else if (!strcasecmp(cmd, "RCPT")) {
            char *to = NULL;
            if (!from) say(c, "503 5.5.1 Need MAIL first\r\n");
            else if (!ci_prefix(arg, "TO:") || !(to = smtp_path(arg + 3))) say(c, "501 5.5.4 Syntax: RCPT TO:<address>\r\n");
            else if (!strcasecmp(to, ss->addr)) { local = 1; say(c, "250 2.1.5 OK\r\n"); }
            else if (!authed) say(c, "530 5.7.0 Authentication required\r\n");
            else if (!strchr(to, '@')) say(c, "553 5.1.3 Bad recipient address\r\n");
            else { if (!sl_has(&rcpt, to)) sl_push(&rcpt, xstrdup(to)); say(c, "250 2.1.5 OK\r\n"); }
            free(to);
        } else if (!strcasecmp(cmd, "DATA")) {
            if (!local && !rcpt.n) say(c, "503 5.5.1 Need RCPT first\r\n");
            else if (smtp_data(ss, &line, local, rcpt.n > 0)) break;
            else reset = 1;
        } else if (!strcasecmp(cmd, "RSET")) {
            say(c, "250 2.0.0 OK\r\n");
            reset = 1;
        } else if (!strcasecmp(cmd, "NOOP")) {
            say(c, "250 2.0.0 OK\r\n");
        } else if (!strcasecmp(cmd, "VRFY")) {
            say(c, "252 2.5.2 Cannot verify\r\n");
        } else if (!strcasecmp(cmd, "QUIT")) {
            say(c, "221 2.0.0 Bye\r\n");
            break;
        } else {
            say(c, "500 5.5.2 Unrecognized command\r\n");
        }
        if (reset) { free(from); from = NULL; sl_free(&rcpt); local = 0; }
    }
    free(from); sl_free(&rcpt); buf_free(&line);
}

/* ------------------------------------------------------------------ IMAP */

#define CAPS "IMAP4rev1 LITERAL+ MOVE UNSELECT"

typedef struct { char *s; size_t len; char kind; } Tok;   /* kind: 'a' atom, 's' string, '(' list */
typedef struct { Tok t[MAX_TOKS]; int n; } Toks;
typedef struct {
    Session *ss;
    Conn *c;
    Store *st;
    int authed, ro;
    Mailbox *sel;
    size_t known;   /* message count the client was last told */
    char res[300];  /* tagged result, e.g. "OK FETCH completed" */
} Imap;
#define RES(...) snprintf(im->res, sizeof im->res, __VA_ARGS__)

static void toks_free(Toks *t) {
    for (int i = 0; i < t->n; i++) free(t->t[i].s);
    t->n = 0;
}

/* Splits a command into atoms (brackets keep spaces: BODY[HEADER]), quoted strings, literals
 * ({n} directly followed by the n bytes, as imap_read stores them) and (lists), kept raw. */
static int tokenize(const char *p, size_t len, Toks *out) {
    out->n = 0;
    for (size_t i = 0; i < len;) {
        if (p[i] == ' ') { i++; continue; }
        if (out->n == MAX_TOKS) return -1;
        Buf b = {0};
        char kind = 's';
        if (p[i] == '"') {
            for (i++; i < len && p[i] != '"'; i++) {
                if (p[i] == '\\' && i + 1 < len) i++;
                buf_add(&b, p + i, 1);
            }
            if (i++ >= len) goto bad;
        } else if (p[i] == '{') {
            char *end;
            unsigned long n = strtoul(p + i + 1, &end, 10);
            end += *end == '+';
            if (*end != '}' || (size_t)(end + 1 - p) + n > len) goto bad;
            i = (size_t)(end + 1 - p);
            buf_add(&b, p + i, n);
            i += n;
        } else if (p[i] == '(') {
            size_t start = i;
            for (int depth = 0, quoted = 0; i < len; i++) {
                if (quoted) { if (p[i] == '\\') i++; else if (p[i] == '"') quoted = 0; }
                else if (p[i] == '"') quoted = 1;
                else if (p[i] == '(') depth++;
                else if (p[i] == ')' && --depth == 0) break;
            }
            if (i >= len) goto bad;
            buf_add(&b, p + start + 1, i - start - 1);
            i++;
            kind = '(';
        } else {
            size_t start = i;
            for (int depth = 0; i < len && (depth > 0 || p[i] != ' '); i++) depth += (p[i] == '[') - (p[i] == ']');
            buf_add(&b, p + start, i - start);
            kind = 'a';
        }
        buf_grow(&b, 0);
        out->t[out->n++] = (Tok){ b.p, b.len, kind };
        continue;
    bad:
        buf_free(&b);
        return -1;
    }
    return 0;
}

/* Reads one command; a line ending in {n} or {n+} continues with n raw bytes and another line. */
static int imap_read(Conn *c, Buf *cmd, Buf *line) {
    cmd->len = 0;
    buf_grow(cmd, 0);
    for (;;) {
        if (conn_line(c, line)) return -1;
        buf_add(cmd, line->p, line->len);
        char *open = strrchr(line->p, '{'), *end;
        if (!open || line->p[line->len - 1] != '}' || !isdigit((unsigned char)open[1])) return 0;
        unsigned long n = strtoul(open + 1, &end, 10);
        int plus = *end == '+';
        if (end + plus != line->p + line->len - 1) return 0;
        if (n > MAX_LITERAL) return -1;
        if (!plus) { say(c, "+ Ready for literal data\r\n"); if (conn_flush(c)) return -1; }
        if (conn_read(c, cmd, n)) return -1;
    }
}

static void put_quoted(Buf *b, const char *s) {
    buf_str(b, "\"");
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') buf_str(b, "\\");
        buf_add(b, s, 1);
    }
    buf_str(b, "\"");
}

static void put_flags(Buf *b, unsigned f) {
    buf_str(b, "FLAGS (");
    for (int i = 0, first = 1; i < NFLAGS; i++)
        if (f & 1u << i) { buf_fmt(b, "%s%s", first ? "" : " ", FLAG_NAME[i]); first = 0; }
    buf_str(b, ")");
}

static unsigned flags_of(const char *list) {   /* system flags named in a space-separated list */
    unsigned f = 0;
    for (int i = 0; i < NFLAGS; i++)
        if (word_in(list, FLAG_NAME[i], strlen(FLAG_NAME[i]))) f |= 1u << i;
    return f;
}

static int set_num(const char **s, uint32_t star, uint32_t *out) {
    if (**s == '*') { (*s)++; *out = star; return 0; }
    if (**s < '0' || **s > '9') return -1;
    uint64_t v = 0;
    while (**s >= '0' && **s <= '9')
        if ((v = v * 10 + (uint64_t)(*(*s)++ - '0')) > UINT32_MAX) return -1;
    *out = (uint32_t)v;
    return 0;
}

/* 1 if v is in the sequence set ("1,3:5,7:*", where * = star), 0 if not, -1 if malformed. */
static int set_has(const char *s, uint32_t v, uint32_t star) {
    for (int hit = 0;;) {
        uint32_t lo, hi;
        if (set_num(&s, star, &lo)) return -1;
        hi = lo;
        if (*s == ':' && (s++, set_num(&s, star, &hi))) return -1;
        if (lo > hi) SWAP(uint32_t, lo, hi);
        hit |= v >= lo && v <= hi;
        if (!*s) return hit;
        if (*s++ != ',') return -1;
    }
}

/* Indices of the selected mailbox's messages in a set of sequence numbers (or UIDs); NULL if malformed. */
static size_t *imap_match(Imap *im, const char *set, int uid, size_t *count) {
    const Mailbox *mb = im->sel;
    uint32_t star = uid ? (mb->n ? mb->m[mb->n - 1].uid : 0) : (uint32_t)mb->n;
    *count = 0;
    if (set_has(set, 0, 1) < 0) return NULL;
    size_t *r = xrealloc(NULL, (mb->n + 1) * sizeof *r);
    for (size_t i = 0; i < mb->n; i++)
        if (set_has(set, uid ? mb->m[i].uid : (uint32_t)(i + 1), star) == 1) r[(*count)++] = i;
    return r;
}

static void cmd_select(Imap *im, Tok *a, int n, int ro) {
    Mailbox *mb = n == 1 ? store_find(im->st, a[0].s) : NULL;
    im->sel = NULL;
    if (n != 1) { RES("BAD SELECT needs a mailbox name"); return; }
    if (!mb) { RES("NO [NONEXISTENT] No such mailbox"); return; }
    im->sel = mb;
    im->ro = ro;
    im->known = mb->n;
    say(im->c, "* FLAGS (" ALL_FLAGS ")\r\n* OK [PERMANENTFLAGS (" ALL_FLAGS ")] Flags permitted\r\n"
               "* %zu EXISTS\r\n* 0 RECENT\r\n* OK [UIDVALIDITY %u] UIDs valid\r\n* OK [UIDNEXT %u] Predicted next UID\r\n",
        mb->n, mb->validity, mb->next);
    RES("OK [%s] %s completed", ro ? "READ-ONLY" : "READ-WRITE", ro ? "EXAMINE" : "SELECT");
}

static int wild(const char *pat, const char *s) {   /* IMAP LIST pattern: * any, % any but '/' */
    if (!*pat) return !*s;
    if (*pat == '*') return wild(pat + 1, s) || (*s && wild(pat, s + 1));
    if (*pat == '%') return wild(pat + 1, s) || (*s && *s != '/' && wild(pat, s + 1));
    return *s && *pat == *s && wild(pat + 1, s + 1);
}

static void cmd_list(Imap *im, Tok *a, int n) {
    if (n != 2) { RES("BAD LIST needs a reference and a pattern"); return; }
    if (!*a[1].s) say(im->c, "* LIST (\\Noselect) \"/\" \"\"\r\n");
    char *pat = strf("%s%s", a[0].s, a[1].s);
    for (size_t i = 0; *a[1].s && i < im->st->nbox; i++) {
        const char *name = im->st->box[i]->name;
        if (!wild(pat, name) && !(!strcmp(name, "INBOX") && !strcasecmp(pat, "INBOX"))) continue;
        say(im->c, "* LIST (\\HasNoChildren) \"/\" ");
        put_quoted(&im->c->out, name);
        say(im->c, "\r\n");
    }
    free(pat);
    RES("OK LIST completed");
}

static void cmd_create(Imap *im, Tok *a, int n) {
    if (n != 1) { RES("BAD CREATE needs a mailbox name"); return; }
    char *name = xstrdup(a[0].s);
    size_t len = strlen(name);
    while (len && name[len - 1] == '/') name[--len] = 0;
    if (!len || len > 200 || strlen(a[0].s) != a[0].len) RES("NO Invalid mailbox name");
    else if (store_find(im->st, name)) RES("NO [ALREADYEXISTS] Mailbox already exists");
    else { store_create(im->st, name); RES("OK CREATE completed"); }
    free(name);
}

static void cmd_append(Imap *im, Tok *a, int n) {
    Mailbox *mb = n >= 2 ? store_find(im->st, a[0].s) : NULL;
    int k = 1;
    unsigned f = 0;
    if (n >= 2 && a[k].kind == '(') f = flags_of(a[k++].s);
    if (k < n - 1 && a[k].kind == 's') k++;   /* date-time: the arrival time is now */
    if (n < 2 || k != n - 1 || a[k].kind != 's') RES("BAD APPEND needs a mailbox and a message");
    else if (!mb) RES("NO [TRYCREATE] No such mailbox");
    else if (!mbox_append(mb, a[k].s, a[k].len, f, 0)) RES("NO Cannot store the message");
    else RES("OK APPEND completed");
}

/* FETCH data items; BODY sections: whole message, header or text. */
enum { IT_UID, IT_FLAGS, IT_SIZE, IT_DATE, IT_ALL, IT_HEADER, IT_TEXT };
typedef struct { int kind, peek; const char *label; } Item;

static int parse_item(const char *s, Item *it) {
    static const struct { const char *name; int kind, peek; const char *label; } items[] = {
        { "UID", IT_UID, 0, 0 }, { "FLAGS", IT_FLAGS, 0, 0 }, { "RFC822.SIZE", IT_SIZE, 0, 0 },
        { "INTERNALDATE", IT_DATE, 0, 0 }, { "RFC822", IT_ALL, 0, "RFC822" },
        { "RFC822.HEADER", IT_HEADER, 1, "RFC822.HEADER" }, { "RFC822.TEXT", IT_TEXT, 0, "RFC822.TEXT" },
        { "BODY[]", IT_ALL, 0, "BODY[]" }, { "BODY.PEEK[]", IT_ALL, 1, "BODY[]" },
        { "BODY[HEADER]", IT_HEADER, 0, "BODY[HEADER]" }, { "BODY.PEEK[HEADER]", IT_HEADER, 1, "BODY[HEADER]" },
        { "BODY[TEXT]", IT_TEXT, 0, "BODY[TEXT]" }, { "BODY.PEEK[TEXT]", IT_TEXT, 1, "BODY[TEXT]" },
        { "BODY[1]", IT_TEXT, 0, "BODY[1]" }, { "BODY.PEEK[1]", IT_TEXT, 1, "BODY[1]" } };
    for (size_t i = 0; i < sizeof items / sizeof items[0]; i++)
        if (!strcasecmp(s, items[i].name)) { *it = (Item){ items[i].kind, items[i].peek, items[i].label }; return 0; }
    return -1;
}

static void fetch_one(Imap *im, size_t i, const Item *it, int ni, int uid) {
    Mailbox *mb = im->sel;
    Msg *m = &mb->m[i];
    Buf *o = &im->c->out;
    int mark_seen = 0, has_flags = 0;
    for (int k = 0; k < ni; k++) {
        mark_seen |= it[k].kind >= IT_ALL && !it[k].peek && !im->ro && !(m->flags & F_SEEN);
        has_flags |= it[k].kind == IT_FLAGS;
    }
    if (mark_seen) { m->flags |= F_SEEN; mbox_save(mb); }
    char *data = NULL, date[64];
    size_t len = 0;
    buf_fmt(o, "* %zu FETCH (", i + 1);
    if (uid) buf_fmt(o, "UID %u ", m->uid);
    for (int k = 0; k < ni; k++) {
        if (it[k].kind == IT_UID) { if (!uid) buf_fmt(o, "UID %u ", m->uid); }
        else if (it[k].kind == IT_FLAGS) { put_flags(o, m->flags); buf_str(o, " "); }
        else if (it[k].kind == IT_SIZE) buf_fmt(o, "RFC822.SIZE %zu ", m->size);
        else if (it[k].kind == IT_DATE) {
            fmt_date((time_t)m->time, 1, date, sizeof date);
            buf_fmt(o, "INTERNALDATE \"%s\" ", date);
        } else {
            if (!data) data = mbox_read(mb, i, &len);
            size_t hl = header_len(data, len);
            const char *p = it[k].kind == IT_TEXT ? data + hl : data;
            size_t pl = it[k].kind == IT_ALL ? len : it[k].kind == IT_HEADER ? hl : len - hl;
            buf_fmt(o, "%s {%zu}\r\n", it[k].label, pl);
            buf_add(o, p, pl);
            buf_str(o, " ");
        }
    }
    if (mark_seen && !has_flags) put_flags(o, m->flags);
    else if (o->p[o->len - 1] == ' ') o->len--;
    buf_str(o, ")\r\n");
    free(data);
}

static void cmd_fetch(Imap *im, Tok *a, int n, int uid) {
    if (n != 2) { RES("BAD FETCH needs a set and data items"); return; }
    const char *spec = a[1].s;
    if (!strcasecmp(spec, "ALL") || !strcasecmp(spec, "FAST") || !strcasecmp(spec, "FULL")) spec = "FLAGS INTERNALDATE RFC822.SIZE";
    Toks t;
    Item items[MAX_TOKS];
    if (tokenize(spec, strlen(spec), &t)) { RES("BAD Malformed data items"); return; }
    int ni = 0;
    while (ni < t.n && !parse_item(t.t[ni].s, &items[ni])) ni++;
    if (ni < t.n) RES("BAD Unsupported data item %.100s", t.t[ni].s);
    toks_free(&t);
    if (ni < t.n) return;
    size_t cnt, *idx = imap_match(im, a[0].s, uid, &cnt);
    if (!idx) { RES("BAD Malformed sequence set"); return; }
    for (size_t j = 0; j < cnt; j++) fetch_one(im, idx[j], items, ni, uid);
    free(idx);
    RES("OK FETCH completed");
}

static void cmd_store(Imap *im, Tok *a, int n, int uid) {
    if (n < 3) { RES("BAD STORE needs a set, an item and flags"); return; }
    const char *op = a[1].s;
    int mode = *op == '+' ? 1 : *op == '-' ? -1 : 0, silent = !strcasecmp(op + (mode != 0), "FLAGS.SILENT");
    if (!silent && strcasecmp(op + (mode != 0), "FLAGS")) { RES("BAD Unknown STORE item"); return; }
    if (im->ro) { RES("NO Mailbox is read-only"); return; }
    unsigned f = 0;
    for (int k = 2; k < n; k++) f |= flags_of(a[k].s);
    size_t cnt, *idx = imap_match(im, a[0].s, uid, &cnt);
    if (!idx) { RES("BAD Malformed sequence set"); return; }
    for (size_t j = 0; j < cnt; j++) {
        Msg *m = &im->sel->m[idx[j]];
        m->flags = mode > 0 ? m->flags | f : mode < 0 ? m->flags & ~f : f;
        if (silent) continue;
        say(im->c, "* %zu FETCH (", idx[j] + 1);
        if (uid) say(im->c, "UID %u ", m->uid);
        put_flags(&im->c->out, m->flags);
        say(im->c, ")\r\n");
    }
    free(idx);
    mbox_save(im->sel);
    RES("OK STORE completed");
}

static void expunge(Imap *im, int report) {   /* removes \Deleted messages of the selected mailbox */
    Mailbox *mb = im->sel;
    for (size_t i = 0; i < mb->n;) {
        if (!(mb->m[i].flags & F_DELETED)) { i++; continue; }
        mbox_remove(mb, i);
        if (report) say(im->c, "* %zu EXPUNGE\r\n", i + 1);
        if (im->known) im->known--;
    }
    mbox_save(mb);
}

static void cmd_copy(Imap *im, Tok *a, int n, int uid, int move) {
    if (n != 2) { RES("BAD %s needs a set and a mailbox", move ? "MOVE" : "COPY"); return; }
    Mailbox *src = im->sel, *dst = store_find(im->st, a[1].s);
    if (!dst) { RES("NO [TRYCREATE] No such mailbox"); return; }
    if (move && im->ro) { RES("NO Mailbox is read-only"); return; }
    size_t cnt, *idx = imap_match(im, a[0].s, uid, &cnt), j, len;
    if (!idx) { RES("BAD Malformed sequence set"); return; }
    for (j = 0; j < cnt; j++) {
        char *data = mbox_read(src, idx[j], &len);
        uint32_t ok = mbox_append(dst, data, len, src->m[idx[j]].flags, src->m[idx[j]].time);
        free(data);
        if (!ok) break;
    }
    if (j < cnt) { RES("NO Cannot store the messages"); free(idx); return; }
    for (j = cnt; move && j-- > 0;) {   /* MOVE: highest first, so lower sequence numbers stay valid */
        mbox_remove(src, idx[j]);
        say(im->c, "* %zu EXPUNGE\r\n", idx[j] + 1);
        if (im->known) im->known--;
    }
    if (move) mbox_save(src);
    free(idx);
    RES("OK %s completed", move ? "MOVE" : "COPY");
}

/* SEARCH keys (all must match): 1 match, 0 no match, -1 malformed; *k moves past the key. */
static int search_key(Imap *im, Tok *a, int n, int *k, size_t i, char **data, size_t *len) {
    static const struct { const char *key; unsigned flag; int set; } fk[] = {
        { "SEEN", F_SEEN, 1 }, { "UNSEEN", F_SEEN, 0 }, { "NEW", F_SEEN, 0 }, { "ANSWERED", F_ANSWERED, 1 },
        { "UNANSWERED", F_ANSWERED, 0 }, { "DELETED", F_DELETED, 1 }, { "UNDELETED", F_DELETED, 0 },
        { "FLAGGED", F_FLAGGED, 1 }, { "UNFLAGGED", F_FLAGGED, 0 }, { "DRAFT", F_DRAFT, 1 }, { "UNDRAFT", F_DRAFT, 0 } };
    const Mailbox *mb = im->sel;
    const Msg *m = &mb->m[i];
    Tok *t = &a[(*k)++];
    const char *key = t->s, *arg = *k < n ? a[*k].s : NULL;
    if (t->kind != 'a') return -1;
    if (!strcasecmp(key, "NOT")) {
        int r = *k < n ? search_key(im, a, n, k, i, data, len) : -1;
        return r < 0 ? r : !r;
    }
    if (!strcasecmp(key, "ALL") || !strcasecmp(key, "OLD")) return 1;
    if (!strcasecmp(key, "RECENT")) return 0;
    for (size_t j = 0; j < sizeof fk / sizeof fk[0]; j++)
        if (!strcasecmp(key, fk[j].key)) return !!(m->flags & fk[j].flag) == fk[j].set;
    if (isdigit((unsigned char)*key) || *key == '*') return set_has(key, (uint32_t)i + 1, (uint32_t)mb->n);
    if (!arg) return -1;
    (*k)++;
    if (!strcasecmp(key, "UID")) return set_has(arg, m->uid, mb->m[mb->n - 1].uid);
    int body = !strcasecmp(key, "BODY"), text = !strcasecmp(key, "TEXT");
    if (!body && !text && strcasecmp(key, "FROM") && strcasecmp(key, "TO") && strcasecmp(key, "CC") &&
        strcasecmp(key, "BCC") && strcasecmp(key, "SUBJECT")) return -1;
    if (!*data) *data = mbox_read(mb, i, len);
    if (body || text) {
        size_t hl = body ? header_len(*data, *len) : 0;
        return ci_contains(*data + hl, *len - hl, arg);
    }
    char *v = header_get(*data, *len, key);   /* substring of the header field, any case */
    int r = v && ci_contains(v, strlen(v), arg);
    free(v);
    return r;
}

static int search_all(Imap *im, Tok *a, int n, size_t i, char **data, size_t *len) {
    for (int k = 0; k < n;) {
        int r = search_key(im, a, n, &k, i, data, len);
        if (r <= 0) return r;
    }
    return 1;
}

static void cmd_search(Imap *im, Tok *a, int n, int uid) {
    if (n >= 2 && !strcasecmp(a[0].s, "CHARSET")) { a += 2; n -= 2; }
    if (n < 1) { RES("BAD SEARCH needs criteria"); return; }
    Buf hits = {0};
    buf_str(&hits, "* SEARCH");
    for (size_t i = 0; i < im->sel->n; i++) {
        char *data = NULL;
        size_t len = 0;
        int r = search_all(im, a, n, i, &data, &len);
        free(data);
        if (r < 0) { RES("BAD Unsupported search criteria"); buf_free(&hits); return; }
        if (r) buf_fmt(&hits, " %u", uid ? im->sel->m[i].uid : (uint32_t)i + 1);
    }
    say(im->c, "%s\r\n", hits.p);
    buf_free(&hits);
    RES("OK SEARCH completed");
}

/* Commands of the authenticated state; runs with the store locked. */
static void imap_authed(Imap *im, const char *cmd, Tok *a, int n, int uid) {
#define IS(x) !strcasecmp(cmd, x)
    if (uid && !(IS("FETCH") || IS("SEARCH") || IS("STORE") || IS("COPY") || IS("MOVE"))) RES("BAD Unknown UID command");
    else if (IS("SELECT") || IS("EXAMINE")) cmd_select(im, a, n, IS("EXAMINE"));
    else if (IS("LIST")) cmd_list(im, a, n);
    else if (IS("CREATE")) cmd_create(im, a, n);
    else if (IS("APPEND")) cmd_append(im, a, n);
    else if (IS("NOOP") || IS("CHECK") || IS("SUBSCRIBE") || IS("UNSUBSCRIBE")) RES("OK Completed");
    else if (!im->sel) RES("BAD Unknown command or no mailbox selected");
    else if (IS("FETCH")) cmd_fetch(im, a, n, uid);
    else if (IS("SEARCH")) cmd_search(im, a, n, uid);
    else if (IS("STORE")) cmd_store(im, a, n, uid);
    else if (IS("COPY") || IS("MOVE")) cmd_copy(im, a, n, uid, IS("MOVE"));
    else if (IS("EXPUNGE") && im->ro) RES("NO Mailbox is read-only");
    else if (IS("EXPUNGE")) { expunge(im, 1); RES("OK EXPUNGE completed"); }
    else if (IS("CLOSE") || IS("UNSELECT")) {
        if (IS("CLOSE") && !im->ro) expunge(im, 0);
        im->sel = NULL;
        RES("OK Completed");
    } else RES("BAD Unknown command");
#undef IS
}

static void imap_session(Session *ss) {
    Imap state = { .ss = ss, .c = &ss->c, .st = ss->st }, *im = &state;
    Conn *c = &ss->c;
    Buf cmd = {0}, line = {0};
    say(c, "* OK [CAPABILITY " CAPS "] yggmail IMAP4rev1 ready\r\n");
    while (!conn_flush(c) && !imap_read(c, &cmd, &line)) {
        Toks t;
        if (tokenize(cmd.p, cmd.len, &t) || t.n < 2 || t.t[0].kind != 'a' || t.t[1].kind != 'a' ||
            (!strcasecmp(t.t[1].s, "UID") && (t.n < 3 || t.t[2].kind != 'a'))) {
            say(c, "%s BAD Malformed command\r\n", t.n > 0 && t.t[0].kind == 'a' ? t.t[0].s : "*");
            toks_free(&t);
            continue;
        }
        int uid = !strcasecmp(t.t[1].s, "UID"), quit = 0, n = t.n - 2 - uid;
        const char *name = t.t[1 + uid].s;
        Tok *a = t.t + 2 + uid;
        if (!strcasecmp(name, "CAPABILITY")) {
            say(c, "* CAPABILITY " CAPS "\r\n");
            RES("OK CAPABILITY completed");
        } else if (!strcasecmp(name, "LOGOUT")) {
            say(c, "* BYE Logging out\r\n");
            RES("OK LOGOUT completed");
            quit = 1;
        } else if (!strcasecmp(name, "LOGIN")) {
            if (im->authed) RES("BAD Already logged in");
            else if (n != 2) RES("BAD LOGIN needs a user name and a password");
            else if ((im->authed = node_login(ss->node, ss->srv, a[0].s, a[1].s))) RES("OK [CAPABILITY " CAPS "] LOGIN completed");
            else RES("NO [AUTHENTICATIONFAILED] Invalid credentials");
        } else if (!im->authed) {
            RES(strcasecmp(name, "NOOP") ? "NO Log in first" : "OK NOOP completed");
        } else {
            LOCK(&im->st->mu);
            imap_authed(im, name, a, n, uid);
            if (im->sel && im->sel->n != im->known) say(c, "* %zu EXISTS\r\n", im->known = im->sel->n);
            UNLOCK(&im->st->mu);
        }
        say(c, "%s %s\r\n", t.t[0].s, im->res);
        toks_free(&t);
        if (quit) break;
    }
    buf_free(&cmd);
    buf_free(&line);
}

/* ------------------------------------------------------------------ exported: buffers */

API RustBuffer ffi_yggmail_mobile_rustbuffer_alloc(uint64_t size, RustCallStatus *st) {
    RustBuffer rb = { (int64_t)size, (int64_t)size, size <= INT32_MAX ? calloc(size ? size : 1, 1) : NULL };
    if (!rb.data) { fail(st, ERR_PANIC, "rustbuffer_alloc: cannot allocate %" PRIu64 " bytes", size); return RB_NONE; }
    return rb;
}

API RustBuffer ffi_yggmail_mobile_rustbuffer_from_bytes(ForeignBytes bytes, RustCallStatus *st) {
    RustBuffer rb = ffi_yggmail_mobile_rustbuffer_alloc(bytes.len > 0 ? (uint64_t)bytes.len : 0, st);
    if (rb.data && bytes.len > 0) memcpy(rb.data, bytes.data, (size_t)bytes.len);
    return rb;
}

API void ffi_yggmail_mobile_rustbuffer_free(RustBuffer buf, RustCallStatus *st) { free(buf.data); }

API RustBuffer ffi_yggmail_mobile_rustbuffer_reserve(RustBuffer buf, uint64_t additional, RustCallStatus *st) {
    uint64_t need = (uint64_t)buf.len + additional;
    if (need <= (uint64_t)buf.capacity && buf.data) return buf;
    uint8_t *p = need <= INT32_MAX ? realloc(buf.data, need ? (size_t)need : 1) : NULL;
    if (!p) { fail(st, ERR_PANIC, "rustbuffer_reserve: cannot grow to %" PRIu64 " bytes", need); return buf; }
    memset(p + buf.len, 0, (size_t)(need - (uint64_t)buf.len));
    return (RustBuffer){ (int64_t)need, buf.len, p };
}

/* ------------------------------------------------------------------ exported: node object */

API void uniffi_yggmail_mobile_fn_init_callback_vtable_picklistener(const PickListenerVTable *vtable) {
    __atomic_store_n(&g_pick_vtable, vtable, __ATOMIC_RELEASE);
}

API uint64_t uniffi_yggmail_mobile_fn_constructor_yggmailmobile_new(RustCallStatus *st) {
    Node *n = calloc(1, sizeof *n);
    if (!n) { fail(st, ERR_RUNTIME, "out of memory"); return 0; }
    n->refs = 1;
    n->max_mb = 10;
    pthread_mutex_init(&n->mu, NULL);
    pthread_mutex_init(&n->ctl, NULL);
    for (int i = 0; i < 2; i++) {
        Server *s = i ? &n->imap : &n->smtp;
        *s = (Server){ .node = n, .imap = i, .lfd = -1 };
        pthread_mutex_init(&s->mu, NULL);
        pthread_cond_init(&s->cv, NULL);
    }
    return (uint64_t)(uintptr_t)n;
}

API uint64_t uniffi_yggmail_mobile_fn_clone_yggmailmobile(uint64_t h, RustCallStatus *st) {
    __atomic_add_fetch(&node_of(h)->refs, 1, __ATOMIC_RELAXED);
    return h;
}

API void uniffi_yggmail_mobile_fn_free_yggmailmobile(uint64_t h, RustCallStatus *st) { node_release(node_of(h)); }

/* Loads or creates the identity in dir/yggmail.db; -1 with errno on failure. */
static int load_identity(const char *dir, char pub[65]) {
    char *path = strf("%s/yggmail.db", dir), *d;
    size_t len = 0;
    uint8_t key[32];
    int r = 0;
    if ((d = read_file(path, &len)) && len == 32) memcpy(key, d, 32);
    else if (d && len) sha256(d, len, key);   /* some other file: a stable key derived from it */
    else {
        int fd = open("/dev/urandom", O_RDONLY | O_CLOEXEC);
        r = fd < 0 || read(fd, key, sizeof key) != (ssize_t)sizeof key ? -1 : 0;
        if (fd >= 0) close(fd);
        if (!r) r = write_file(path, key, sizeof key);
    }
    if (!r) sha256_hex(key, sizeof key, pub);
    free(d); free(path);
    return r;
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_start(uint64_t h, RustBuffer cfg, RustCallStatus *st) {
    Node *n = node_of(h);
    Rd r = { cfg.data, cfg.data ? (size_t)cfg.len : 0, 0, 0 };
    char *key = rd_str(&r);   /* YggmailConfig, fields in order */
    StrList peers = rd_strseq(&r), listen = rd_strseq(&r);
    char *group = rd_str(&r), *db = rd_str(&r);
    uint16_t smtp = (uint16_t)rd_be(&r, 2), imap = (uint16_t)rd_be(&r, 2);
    char *hash = rd_str(&r), pub[65];
    if (r.bad || r.pos != r.len) fail(st, ERR_CONFIG, "malformed YggmailConfig buffer");
    else if (!*db) fail(st, ERR_CONFIG, "databasePath is empty");
    else if (mkdirs(db)) fail(st, ERR_IO, "cannot create %s: %s", db, strerror(errno));
    else if (load_identity(db, pub)) fail(st, ERR_IO, "cannot read or create %s/yggmail.db: %s", db, strerror(errno));
    else {
        Store *s = store_open(db);
        LOCK(&n->mu);
        n->started = 1;
        n->store = s;
        memcpy(n->pub, pub, sizeof pub);
        snprintf(n->addr, sizeof n->addr, "%s@yggmail", pub);
        n->smtp_port = smtp;
        n->imap_port = imap;
        SWAP(char *, n->dbpath, db);
        SWAP(char *, n->pass_hash, hash);
        SWAP(StrList, n->peers, peers);
        UNLOCK(&n->mu);
    }
    free(key); free(group); free(db); free(hash); free(cfg.data);
    sl_free(&peers); sl_free(&listen);
    node_release(n);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop(uint64_t h, RustCallStatus *st) {
    node_stop_servers(node_of(h));
    node_release(node_of(h));
}

static uint32_t box_count(Store *s, int outbox) {
    if (!s) return 0;
    LOCK(&s->mu);
    uint32_t c = (uint32_t)(outbox ? s->outbox : store_find(s, "INBOX"))->n;
    UNLOCK(&s->mu);
    return c;
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_state(uint64_t h, RustCallStatus *st) {
    Node *n = node_of(h);
    Buf b = {0};
    LOCK(&n->mu);
    Store *s = n->started ? n->store : NULL;
    buf_nstr(&b, n->addr);
    buf_nstr(&b, n->pub);
    UNLOCK(&n->mu);
    buf_be(&b, box_count(s, 0), 4);
    buf_be(&b, 0, 4);   /* peersConnected: no mesh */
    buf_be(&b, 0, 4);   /* routingEntries */
    node_release(n);
    if (!s) { buf_free(&b); fail(st, ERR_PANIC, "node not started"); return RB_NONE; }
    return buf_rb(&b);
}

API uint32_t uniffi_yggmail_mobile_fn_method_yggmailmobile_get_inbox_count(uint64_t h, RustCallStatus *st) {
    uint32_t c = box_count(node_store(node_of(h), NULL), 0);
    node_release(node_of(h));
    return c;
}

API uint32_t uniffi_yggmail_mobile_fn_method_yggmailmobile_get_outbound_queue_count(uint64_t h, RustCallStatus *st) {
    uint32_t c = box_count(node_store(node_of(h), NULL), 1);
    node_release(node_of(h));
    return c;
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_clear_outbound_queue(uint64_t h, RustCallStatus *st) {
    Store *s = node_store(node_of(h), NULL);
    if (s) {
        LOCK(&s->mu);
        while (s->outbox->n) mbox_remove(s->outbox, s->outbox->n - 1);
        mbox_save(s->outbox);
        UNLOCK(&s->mu);
    }
    node_release(node_of(h));
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_password(uint64_t h, RustBuffer password, RustCallStatus *st) {
    Node *n = node_of(h);
    char *p = take_str(password);
    LOCK(&n->mu); SWAP(char *, n->password, p); UNLOCK(&n->mu);
    free(p);
    node_release(n);
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_summaries(uint64_t h, uint32_t offset, uint32_t limit, RustCallStatus *st) {
    Store *s = node_store(node_of(h), NULL);
    Buf b = {0};
    if (!s) buf_be(&b, 0, 4);
    else {
        LOCK(&s->mu);
        Mailbox *mb = store_find(s, "INBOX");
        size_t from = offset < mb->n ? offset : mb->n, to = mb->n;
        if (limit && to - from > limit) to = from + limit;
        buf_be(&b, to - from, 4);
        for (size_t i = from; i < to; i++) {   /* MailSummary: id, from, subject, timestamp */
            size_t len;
            char *data = mbox_read(mb, i, &len), *f = header_get(data, len, "From"), *subj = header_get(data, len, "Subject");
            char id[16];
            snprintf(id, sizeof id, "%u", mb->m[i].uid);
            buf_nstr(&b, id);
            buf_nstr(&b, f ? f : "");
            buf_nstr(&b, subj ? subj : "");
            buf_be(&b, (uint64_t)mb->m[i].time, 8);
            free(data); free(f); free(subj);
        }
        UNLOCK(&s->mu);
    }
    node_release(node_of(h));
    return buf_rb(&b);
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_raw(uint64_t h, RustBuffer folder, uint32_t index, RustCallStatus *st) {
    char *id = take_str(folder);
    Store *s = node_store(node_of(h), NULL);
    RustBuffer out = RB_NONE;
    int by_id = all_digits(id);
    const char *box = *id && !by_id ? id : "INBOX";
    uint32_t uid = by_id ? (uint32_t)strtoul(id, NULL, 10) : index;
    if (!s) fail(st, ERR_PANIC, "node not started");
    else {
        LOCK(&s->mu);
        Mailbox *mb = store_find(s, box);
        long i = mb ? mbox_find(mb, uid) : -1;
        if (i < 0) fail(st, ERR_PANIC, "no mail with UID %u in %s", uid, box);
        else {
            size_t len;
            char *data = mbox_read(mb, (size_t)i, &len);
            Buf b = {0};
            if (by_id && index > 0) len = 0;   /* one chunk per mail */
            buf_be(&b, len, 4);
            buf_add(&b, data, len);
            free(data);
            out = buf_rb(&b);
        }
        UNLOCK(&s->mu);
    }
    free(id);
    node_release(node_of(h));
    return out;
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_peer_connections_json(uint64_t h, RustCallStatus *st) {
    Node *n = node_of(h);
    Buf b = {0};
    char host[256];
    buf_str(&b, "[");
    LOCK(&n->mu);
    for (size_t i = 0; i < n->peers.n; i++) {
        int port = uri_parse(n->peers.v[i], host, sizeof host);
        buf_str(&b, i ? ",{\"uri\":" : "{\"uri\":");
        json_str(&b, n->peers.v[i]);
        buf_str(&b, ",\"address\":");
        json_str(&b, port ? host : "");
        buf_fmt(&b, ",\"port\":%d,\"connected\":false,\"latencyMs\":-1}", port);
    }
    UNLOCK(&n->mu);
    buf_str(&b, "]");
    node_release(n);
    return buf_rb(&b);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_update_peers(uint64_t h, RustBuffer peers, RustCallStatus *st) {
    Node *n = node_of(h);
    char *json = take_str(peers);
    StrList l = {0};
    if (*trim(json) && json_str_array(json, &l)) fail(st, ERR_PANIC, "peers must be a JSON array of strings");
    else {
        for (size_t i = 0; i < l.n; i++) {
            char *t = xstrdup(trim(l.v[i]));
            free(l.v[i]);
            l.v[i] = t;
        }
        LOCK(&n->mu); SWAP(StrList, n->peers, l); UNLOCK(&n->mu);
    }
    sl_free(&l);
    free(json);
    node_release(n);
}

static void start_server(uint64_t h, int imap, uint16_t port, RustBuffer credential, RustCallStatus *st) {
    Node *n = node_of(h);
    char *cred = take_str(credential), err[300];
    const char *what = imap ? "IMAP" : "SMTP";
    LOCK(&n->mu);
    int started = n->started;
    if (!port) port = imap ? n->imap_port : n->smtp_port;
    UNLOCK(&n->mu);
    if (!started) fail(st, ERR_CONFIG, "start must be called before the %s server", what);
    else if (!port) fail(st, ERR_CONFIG, "no %s port given", what);
    else {
        LOCK(&n->ctl);
        int r = server_start(imap ? &n->imap : &n->smtp, port, cred, err, sizeof err);
        UNLOCK(&n->ctl);
        if (r) fail(st, ERR_IO, "%s", err);
    }
    free(cred);
    node_release(n);
}

static void stop_server(uint64_t h, int imap) {
    Node *n = node_of(h);
    LOCK(&n->ctl); server_stop(imap ? &n->imap : &n->smtp); UNLOCK(&n->ctl);
    node_release(n);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_start_smtp(uint64_t h, uint16_t port, RustBuffer credential, RustCallStatus *st) {
    start_server(h, 0, port, credential, st);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_start_imap(uint64_t h, uint16_t port, RustBuffer credential, RustCallStatus *st) {
    start_server(h, 1, port, credential, st);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_smtp(uint64_t h, RustCallStatus *st) { stop_server(h, 0); }

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_imap(uint64_t h, RustCallStatus *st) { stop_server(h, 1); }

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_send_mail(uint64_t h, RustBuffer to_rb, RustBuffer subject_rb, RustBuffer body_rb, RustCallStatus *st) {
    static unsigned counter;
    Node *n = node_of(h);
    char *to_alloc = take_str(to_rb), *to = trim(to_alloc), *subject = take_str(subject_rb), *body = take_str(body_rb);
    char addr[80], date[64];
    Store *s = node_store(n, addr);
    LOCK(&n->mu);
    size_t limit = (size_t)(n->max_mb << 20);
    UNLOCK(&n->mu);
    Buf m = {0};
    for (char *p = subject; *p; p++) if (*p == '\r' || *p == '\n') *p = ' ';
    fmt_date(time(NULL), 0, date, sizeof date);
    buf_fmt(&m, "From: <%s>\r\nTo: <%s>\r\nSubject: %s\r\nDate: %s\r\nMessage-ID: <%lx.%x.%x@yggmail>\r\n"
                "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n",
            addr, to, subject, date, (unsigned long)time(NULL), (unsigned)getpid(), __atomic_add_fetch(&counter, 1, __ATOMIC_RELAXED));
    for (const char *p = body; *p; p++) {   /* bare LF -> CRLF */
        if (*p == '\n' && (p == body || p[-1] != '\r')) buf_str(&m, "\r");
        buf_add(&m, p, 1);
    }
    if (strcmp(m.p + m.len - 2, "\r\n")) buf_str(&m, "\r\n");
    if (!s) fail(st, ERR_CONFIG, "node not started");
    else if (!strchr(to, '@') || strpbrk(to, "\r\n <>,")) fail(st, ERR_CONFIG, "invalid recipient address: %.200s", to);
    else if (limit && m.len > limit) fail(st, ERR_CONFIG, "message of %zu bytes exceeds the maximum size", m.len);
    else {
        LOCK(&s->mu);
        uint32_t ok = mbox_append(strcasecmp(to, addr) ? s->outbox : store_find(s, "INBOX"), m.p, m.len, 0, 0);
        int e = errno;
        UNLOCK(&s->mu);
        if (!ok) fail(st, ERR_IO, "cannot store the message: %s", strerror(e));
    }
    buf_free(&m);
    free(to_alloc); free(subject); free(body);
    node_release(n);
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_storage_stats(uint64_t h, RustCallStatus *st) {
    Store *s = node_store(node_of(h), NULL);
    Buf b = {0}, per = {0};
    size_t msgs = 0, bytes = 0;
    if (!s) buf_str(&b, "mail store not open (node not started)");
    else {
        LOCK(&s->mu);
        for (size_t i = 0; i < s->nbox; i++) {
            msgs += s->box[i]->n;
            bytes += mbox_bytes(s->box[i], NULL);
            buf_fmt(&per, "%s%s %zu", i ? ", " : "", s->box[i]->name, s->box[i]->n);
        }
        buf_fmt(&b, "%zu mailboxes, %zu messages, %zu bytes (%s); outbound queue: %zu messages, %zu bytes; stored in %s/yggmail-mail",
                s->nbox, msgs, bytes, per.p, s->outbox->n, mbox_bytes(s->outbox, NULL), s->root);
        UNLOCK(&s->mu);
    }
    buf_free(&per);
    node_release(node_of(h));
    return buf_rb(&b);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_max_message_size_mb(uint64_t h, uint64_t mb, RustCallStatus *st) {
    Node *n = node_of(h);
    LOCK(&n->mu); n->max_mb = mb > (UINT64_C(1) << 40) ? UINT64_C(1) << 40 : mb; UNLOCK(&n->mu);
    node_release(n);
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_get_max_message_size_info(uint64_t h, RustCallStatus *st) {
    Node *n = node_of(h);
    Store *s = node_store(n, NULL);
    size_t largest = 0;
    LOCK(&n->mu);
    uint64_t mb = n->max_mb;
    UNLOCK(&n->mu);
    if (s) {
        LOCK(&s->mu);
        for (size_t i = 0; i < s->nbox; i++) mbox_bytes(s->box[i], &largest);
        mbox_bytes(s->outbox, &largest);
        UNLOCK(&s->mu);
    }
    Buf b = {0};
    if (mb) buf_fmt(&b, "Maximum message size: %" PRIu64 " MB (%" PRIu64 " bytes)", mb, mb << 20);
    else buf_str(&b, "Maximum message size: no limit");
    buf_fmt(&b, "; largest stored message: %zu bytes", largest);
    node_release(n);
    return buf_rb(&b);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_active(uint64_t h, int8_t active, RustCallStatus *st) {
    Node *n = node_of(h);
    LOCK(&n->mu); n->active = active != 0; UNLOCK(&n->mu);
    node_release(n);
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_charging(uint64_t h, int8_t charging, RustCallStatus *st) {
    Node *n = node_of(h);
    LOCK(&n->mu); n->charging = charging != 0; UNLOCK(&n->mu);
    node_release(n);
}

API RustBuffer uniffi_yggmail_mobile_fn_method_yggmailmobile_pick_peers(uint64_t h, RustBuffer username, RustBuffer peers_rb,
                                                                       RustBuffer public_rb, uint64_t listener, RustCallStatus *st) {
    const PickListenerVTable *vt = __atomic_load_n(&g_pick_vtable, __ATOMIC_ACQUIRE);
    StrList lists[2] = { take_strseq(peers_rb), take_strseq(public_rb) }, cand = {0};
    char host[256];
    free(take_str(username));
    for (int k = 0; k < 2; k++)   /* configured peers first, then public nodes */
        for (size_t i = 0; i < lists[k].n; i++) {
            char *u = trim(lists[k].v[i]);
            if (uri_parse(u, host, sizeof host) && !sl_has(&cand, u)) sl_push(&cand, xstrdup(u));
        }
    for (size_t i = 0; vt && vt->on_progress && i < cand.n; i++) {   /* no probing: one step per candidate */
        uint8_t out_return[16] = {0};
        RustCallStatus cs = { 0, RB_NONE };
        vt->on_progress(listener, rb_str("ranking"), (uint32_t)i + 1, (uint32_t)cand.n, out_return, &cs);
        if (cs.code) free(cs.error_buf.data);
    }
    if (vt && vt->free) vt->free(listener);
    Buf b = {0};
    buf_str(&b, "[");
    for (size_t i = 0; i < cand.n && i < 3; i++) {
        if (i) buf_str(&b, ",");
        json_str(&b, cand.v[i]);
    }
    buf_str(&b, "]");
    RustBuffer out = cand.n ? buf_rb(&b) : RB_NONE;
    if (!cand.n) fail(st, ERR_NETWORK, "no usable peer candidates (expected scheme://host:port)");
    buf_free(&b);
    sl_free(&lists[0]); sl_free(&lists[1]); sl_free(&cand);
    node_release(node_of(h));
    return out;
}

API void uniffi_yggmail_mobile_fn_method_yggmailmobile_cancel_pick(uint64_t h, RustCallStatus *st) {
    node_release(node_of(h));   /* pick_peers never waits, so there is nothing to cancel */
}

API void uniffi_yggmail_mobile_fn_func_export_identity_db(RustBuffer source, RustBuffer destination, RustCallStatus *st) {
    char *src = take_str(source), *dst = take_str(destination), *data = NULL;
    struct stat sb;
    size_t len;
    char *sp = !stat(src, &sb) && S_ISDIR(sb.st_mode) ? strf("%s/yggmail.db", src) : xstrdup(src);
    char *dp = !stat(dst, &sb) && S_ISDIR(sb.st_mode) ? strf("%s/yggmail.db", dst) : xstrdup(dst);
    if (!*src || !*dst) fail(st, ERR_CONFIG, "source and destination paths are required");
    else if (!(data = read_file(sp, &len))) fail(st, ERR_IO, "cannot read %s: %s", sp, strerror(errno));
    else if (write_file(dp, data, len)) fail(st, ERR_IO, "cannot write %s: %s", dp, strerror(errno));
    free(data); free(sp); free(dp); free(src); free(dst);
}

/* ------------------------------------------------------------------ exported: async stubs, checks */

/* The API has no async calls: futures never exist. A poll answers "ready" at once, so a caller
 * moves on to complete, which reports an error instead of hanging. */
static void no_future(RustCallStatus *st) { fail(st, ERR_PANIC, "this library has no async calls"); }

#define FUTURE_COMMON(sfx)                                                                              \
    API void ffi_yggmail_mobile_rust_future_poll_##sfx(uint64_t f, FutureCallback cb, uint64_t data) {  \
        (void)f;                                                                                        \
        if (cb) cb(data, 0);                                                                            \
    }                                                                                                   \
    API void ffi_yggmail_mobile_rust_future_cancel_##sfx(uint64_t f) { (void)f; }                       \
    API void ffi_yggmail_mobile_rust_future_free_##sfx(uint64_t f) { (void)f; }
#define FUTURE(sfx, T)                                                                                  \
    FUTURE_COMMON(sfx)                                                                                  \
    API T ffi_yggmail_mobile_rust_future_complete_##sfx(uint64_t f, RustCallStatus *st) {               \
        T zero;                                                                                         \
        memset(&zero, 0, sizeof zero);                                                                  \
        (void)f;                                                                                        \
        no_future(st);                                                                                  \
        return zero;                                                                                    \
    }

FUTURE(u8, uint8_t)
FUTURE(i8, int8_t)
FUTURE(u16, uint16_t)
FUTURE(i16, int16_t)
FUTURE(u32, uint32_t)
FUTURE(i32, int32_t)
FUTURE(u64, uint64_t)
FUTURE(i64, int64_t)
FUTURE(f32, float)
FUTURE(f64, double)
FUTURE(rust_buffer, RustBuffer)
FUTURE_COMMON(void)
API void ffi_yggmail_mobile_rust_future_complete_void(uint64_t f, RustCallStatus *st) { (void)f; no_future(st); }

API uint32_t ffi_yggmail_mobile_uniffi_contract_version(void) { return 30; }

/* The values Yggmail_mobileKt.uniffiCheckApiChecksums expects (its shorts read as uint16). */
#define CHECKSUM(name, v) API uint16_t uniffi_yggmail_mobile_checksum_##name(void) { return v; }
CHECKSUM(func_export_identity_db, 8001)
CHECKSUM(method_yggmailmobile_cancel_pick, 56853)
CHECKSUM(method_yggmailmobile_clear_outbound_queue, 52855)
CHECKSUM(method_yggmailmobile_get_inbox_count, 44786)
CHECKSUM(method_yggmailmobile_get_mail_raw, 21700)
CHECKSUM(method_yggmailmobile_get_mail_storage_stats, 30052)
CHECKSUM(method_yggmailmobile_get_mail_summaries, 37386)
CHECKSUM(method_yggmailmobile_get_max_message_size_info, 33701)
CHECKSUM(method_yggmailmobile_get_outbound_queue_count, 19586)
CHECKSUM(method_yggmailmobile_get_peer_connections_json, 40434)
CHECKSUM(method_yggmailmobile_get_state, 29750)
CHECKSUM(method_yggmailmobile_pick_peers, 45909)
CHECKSUM(method_yggmailmobile_send_mail, 47361)
CHECKSUM(method_yggmailmobile_set_active, 12976)
CHECKSUM(method_yggmailmobile_set_charging, 46159)
CHECKSUM(method_yggmailmobile_set_max_message_size_mb, 42368)
CHECKSUM(method_yggmailmobile_set_password, 56005)
CHECKSUM(method_yggmailmobile_start, 41537)
CHECKSUM(method_yggmailmobile_start_imap, 28631)
CHECKSUM(method_yggmailmobile_start_smtp, 52870)
CHECKSUM(method_yggmailmobile_stop, 4337)
CHECKSUM(method_yggmailmobile_stop_imap, 65242)
CHECKSUM(method_yggmailmobile_stop_smtp, 21307)
CHECKSUM(method_yggmailmobile_update_peers, 58152)
CHECKSUM(constructor_yggmailmobile_new, 22526)
CHECKSUM(method_picklistener_on_progress, 2665)
