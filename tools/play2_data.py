#!/usr/bin/env python3
"""PLAY2 data: map-object animations 11264 (+ sheets 11266/11265/17410), unit animation sets 19456/20480
(+ sheets 19457/20481), story animation 16384 (+ sheet 16385), story stills 16386-16389, NPC images,
units 17408/18432/21504/22528 and map objects 17411/18434/21506/22530.
Big-endian, as UnitWorld.loadLevel, UiController.show and MapAnimator.load read them. Art = one-colour PNGs.
Run from the repo root: python3 tools/play2_data.py"""
import struct, zlib

OUT = 'src/main/resources/r/'

def put(rid, data):
    open(OUT + str(rid), 'wb').write(data)

def png(rid, w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    row = b'\0' + bytes(rgb) * w
    put(rid, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))

def animset(sets, anims):
    """sets: [[(x,y,w,h)...] per tile set]; anims: [[(w,h,ax,ay,[(dx,dy,rect,mirror,set)...])...] per anim]"""
    b = struct.pack('>b', len(sets))
    for rects in sets:
        b += struct.pack('>h', len(rects)) + b''.join(struct.pack('>4h', *r) for r in rects)
    b += struct.pack('>h', len(anims))
    for frames in anims:
        b += struct.pack('>3h', len(frames), 0, 0)
        for w, h, ax, ay, parts in frames:
            b += struct.pack('>5h', len(parts), w, h, ax, ay)
            for dx, dy, r, m, s in parts:
                b += struct.pack('>3hBb', dx, dy, r, m, s)
    return b

def one(w, h, rect, s=0):
    return (w, h, w // 2, h, [(0, 0, rect, 0, s)])

# ---- map objects 11264: tile set 0 = sheet 11266 (all levels), 1 = 11265 (levels 0-3, 8), 2 = 17410 (0, 2)
ITEM, LAMP, CRATE, SIGN, DEVICE, DOOR_SHUT, DOOR_OPEN = 0, 1, 2, 3, 11, 17, 18
objanims = [[] for i in range(19)]
objanims[ITEM] = [one(16, 16, 4), one(16, 16, 5)]
objanims[LAMP] = [one(16, 32, 6)]
objanims[CRATE] = [one(32, 32, 0, 1)]
objanims[SIGN] = [one(32, 32, 0, 2)]
objanims[DEVICE] = [one(32, 48, 2), one(32, 48, 3)]
objanims[DOOR_SHUT] = [one(20, 48, 0)]
objanims[DOOR_OPEN] = [one(20, 48, 1)]
put(11264, animset([[(0, 0, 20, 48), (20, 0, 20, 48), (40, 0, 32, 48), (72, 0, 32, 48),
                     (104, 0, 16, 16), (104, 16, 16, 16), (120, 0, 16, 32)],
                    [(0, 0, 32, 32)], [(0, 0, 32, 32)]], objanims))
png(11266, 144, 48, (150, 100, 40))
png(11265, 32, 32, (120, 90, 60))
png(17410, 32, 32, (60, 120, 160))

# ---- unit types (UnitWorld.typeIds): anims 0 walk (loop), 1 hurt, 2 special; anchor = feet centre
for rid, w, h, rgb in ((19456, 24, 32, (200, 40, 40)), (20480, 40, 56, (140, 40, 160))):
    put(rid, animset([[(0, 0, w, h), (w, 0, w, h)]],
                     [[one(w, h, 0), one(w, h, 1)], [one(w, h, 1)], [one(w, h, 1), one(w, h, 0), one(w, h, 1)]]))
    png(rid + 1, 2 * w, h, rgb)

# ---- story animation 16384 (level-0 page): one animation of 4 frames 320x240 from sheet 16385
put(16384, animset([[(x * 320, y * 240, 320, 240) for y in range(2) for x in range(2)]],
                   [[(320, 240, 0, 0, [(0, 0, i, 0, 0)]) for i in range(4)]]))
png(16385, 640, 480, (30, 60, 30))
for rid in (16386, 16387, 16388, 16389):
    png(rid, 360, 110, (30, 30, 70))

# ---- NPC images (LevelTables.keyCodesPrimary = world sprite / keyCodesSecondary = dialog portrait);
# a sprite's height puts the NPC's feet on the floor under the position MenuScreen gives it
for world, portrait, h in ((33793, 33792, 54), (31745, 31744, 50), (29697, 29696, 53), (28673, 28672, 56),
                           (13312, 13313, 48)):
    png(world, 24, h, (40, 160, 60))
    png(portrait, 60, 60, (40, 160, 60))

# ---- levels: units and objects
def units(lst):
    """(type, x, floorY, minX, maxX, health, flipped)"""
    return struct.pack('>b', len(lst)) + b''.join(struct.pack('>b5h?', *u) for u in lst)

def objects(groups):
    """groups of (posX, posY, spriteId, targetId, active)"""
    b = struct.pack('>b', len(groups))
    for g in groups:
        b += struct.pack('>h', len(g)) + b''.join(struct.pack('>4h?', *o) for o in g)
    return b


def level(unit_id, object_id, unit_list, groups):
    put(unit_id, units(unit_list))
    put(object_id, objects(groups))

# unit: (type, x, floorY, minX, maxX, health, flipped); object: (posX, posY, spriteId, targetId, active)
# group 0 = doors/devices/scenery ([0][0] exit door, [0][8] end device of 5/7/9), 1 = pick-ups (targetId = item),
# 2+ = message triggers (targetId = string, portrait = group - 2; sprite -1 = an invisible 32x48 box)
T = True
# levels 0/2 (map 17409): NPC (63,282) on row 21 wants item 2; exit beyond the pit
level(17408, 17411, [(0, 160, 704, 160, 420, 10, False)],
      [[(576, 656, DOOR_SHUT, 0, T), (40, 672, LAMP, -1, T), (200, 672, CRATE, -1, T), (100, 304, SIGN, -1, T)],
       [(464, 496, ITEM, 2, T)]])
# levels 1/3/8 (map 18433): NPC (109,222) on row 17 wants item 6; the boss guards row 11; its taunt (87) -> triggerPick
level(18432, 18434, [(1, 400, 176, 340, 620, 100, False), (0, 200, 704, 200, 600, 10, False)],
      [[(760, 656, DOOR_SHUT, 0, T), (300, 144, CRATE, -1, T)], [(480, 160, ITEM, 6, T)], [], [], [],
       [(600, 128, -1, 87, T)]])
# levels 4/6 (map 21505): NPC (117,926) wants item 5, then NPC (71,203) on row 16 wants item 6; door next to it
level(21504, 21506, [(0, 420, 976, 420, 580, 10, False), (0, 200, 688, 192, 320, 10, True)],
      [[(130, 208, DOOR_SHUT, 0, T), (560, 944, LAMP, -1, T)], [(256, 672, ITEM, 5, T), (176, 384, ITEM, 6, T)]])
# levels 5/7/9 (map 22529): NPC (161,856) wants item 10 (guarded by the boss on row 44), NPC (455,784) wants item 9;
# item 15 is extra; then the device [0][8] next to NPC 2 opens the way out; threat 86 (portrait 2) -> 128
level(22528, 22530, [(1, 560, 704, 500, 690, 40, False), (0, 300, 912, 250, 700, 10, False)],
      [[(40, 880, LAMP, -1, T), (240, 880, LAMP, -1, T), (560, 880, LAMP, -1, T), (300, 832, LAMP, -1, T),
        (400, 800, LAMP, -1, T), (520, 672, LAMP, -1, T), (700, 368, LAMP, -1, T), (600, 288, LAMP, -1, T),
        (480, 784, DEVICE, 0, False)],
       [(600, 688, ITEM, 10, T), (420, 304, ITEM, 9, T), (640, 384, ITEM, 15, T)], [], [],
       [(100, 864, -1, 86, T)]])
