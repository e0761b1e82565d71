#!/usr/bin/env python3
"""PLAY1 data: level maps 17409/18433/21505/22529 (TileMap.loadMap's format), the player's animation set 10240
(MapAnimator's format, anchor = feet centre) with sheets 10241/10242, tile sheets 3073/3076.
Art = one-colour PNGs. Run from the repo root: python3 tools/play1_data.py"""
import struct, zlib

OUT = 'src/main/resources/r/'

def put(rid, data):
    open(OUT + str(rid), 'wb').write(data)

def png(rid, w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    put(rid, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress((b'\0' + bytes(rgb) * w) * h, 9)) + chunk(b'IEND', b''))

# ---- maps: (tile, attribute); attribute = kind << 8 | flags (1 down, 2 right, 4 up, 8 left)
SOLID, LEDGE, HURT, KILL = (1, 0x0F), (2, 0x01), (3, 0x020F), (3, 0x030F)

def level(rid, w, h, floor, ground, ledges, extra=()):
    """floor = top row of the ground (the start tile's row); ground = [(col1, col2)]; ledges = [(col1, col2, row)]"""
    t = [[0] * w for r in range(h)]
    a = [[0] * w for r in range(h)]
    def box(c1, r1, c2, r2, kind):
        for r in range(r1, r2 + 1):
            for c in range(c1, c2 + 1):
                t[r][c], a[r][c] = kind
    box(0, 0, 0, h - 1, SOLID)
    box(w - 1, 0, w - 1, h - 1, SOLID)
    for c1, c2 in ground:
        box(c1, floor, c2, h - 1, SOLID)
    for c1, c2, r in ledges:
        box(c1, r, c2, r, LEDGE)
    for c1, c2, r, kind in extra:
        box(c1, r, c2, r, kind)
    put(rid, struct.pack('>hhi', w, h, 1) + b''.join(struct.pack('>%dh' % w, *row) for row in t + a))

# levels 0/2: start (2,44); NPC (63,282) on row 21; pit cols 30-31
level(17409, 40, 54, 44, [(0, 29), (32, 39)],
      [(6, 14, 41), (12, 20, 38), (18, 26, 35), (24, 32, 32), (18, 26, 29), (12, 20, 26), (6, 14, 23), (1, 10, 21)])
# the ground goes on below the floor down to where the start camera (floor row at y 480) reaches
# the platforms come down onto floors under them and pick the player up there
# levels 1/3/8: start (2,44); platform 0 (x 671-735) ground -> row 33, platform 1 row 24 -> row 11; NPC (109,222) on row 17
level(18433, 50, 54, 44, [(0, 49)],
      [(33, 41, 33), (27, 35, 30), (33, 41, 27), (36, 45, 24), (20, 41, 11), (1, 22, 17)])
# levels 4/6: start (3,61); NPC (117,926) on the ground, NPC (71,203) on row 16; platform 0 (x 448-511) row 53 -> 48,
# platform 1 (x 352-415) row 48 -> 43
level(21505, 40, 71, 61, [(0, 39)],
      [(30, 38, 58), (26, 33, 55), (28, 31, 53), (22, 27, 48), (12, 21, 43), (8, 14, 40), (12, 18, 37), (6, 14, 34), (10, 16, 31),
       (4, 12, 28), (8, 14, 25), (2, 10, 22), (6, 12, 19), (1, 10, 16)], [(22, 24, 61, HURT)])
# levels 5/7/9: start (1,57); NPC (161,856) on the ground, NPC (455,784) on row 52; platform 1 (x 752-815) ground -> row 44,
# platform 0 (x 512-575) row 42 -> 25, platform 2 (x 752-815) row 30 -> 20
level(22529, 54, 67, 57, [(0, 53)],
      [(18, 25, 54), (24, 31, 52), (47, 50, 55), (32, 46, 44), (32, 35, 42), (36, 46, 25), (47, 50, 30),
       (24, 46, 20)], [(51, 52, 57, KILL)])
png(3073, 48, 16, (110, 110, 130))
png(3076, 48, 16, (100, 80, 60))

# ---- player: tile set 0 = sheet 10241 (body), 1 = 10242 (flash of the strike)
BODY = [(0, 0, 24, 48), (24, 0, 28, 48), (52, 0, 28, 40), (80, 0, 32, 44), (112, 0, 40, 24), (152, 0, 40, 48)]
STAND, WALK, CROUCH, LEAP, LIE, STRIKE = range(6)
# animation -> (frames, body rect): 0 stand, 1 walk, 3 jump, 4 take-off, 5 leap, 7 fall, 11 die,
# 13-18 power mode (stand, walk, jump, strike, fall, leap), 19 appear, 21 leave through the exit
anims = dict((i, (1, STAND)) for i in range(22))
anims.update({0: (6, STAND), 1: (8, WALK), 3: (6, STAND), 4: (3, CROUCH), 5: (8, LEAP), 7: (4, STAND), 11: (8, LIE),
              13: (6, STAND), 14: (8, WALK), 15: (6, STAND), 16: (5, STRIKE), 17: (4, STAND), 18: (8, LEAP),
              19: (6, STAND), 21: (8, STAND)})
b = struct.pack('>bh', 2, len(BODY)) + b''.join(struct.pack('>4h', *r) for r in BODY)
b += struct.pack('>h4h', 1, 0, 0, 16, 16) + struct.pack('>h', len(anims))
for i in range(len(anims)):
    n, r = anims[i]
    w, h = BODY[r][2:]
    parts = [(0, 0, r, 0, 0)] + ([(w, 16, 0, 0, 1)] if i == 16 else [])
    b += struct.pack('>3h', n, 0, 0)
    for f in range(n):
        b += struct.pack('>5h', len(parts), w, h, w // 2, h)
        b += b''.join(struct.pack('>3hBb', *p) for p in parts)
put(10240, b)
png(10241, 192, 48, (40, 160, 60))
png(10242, 16, 16, (255, 220, 0))
