#!/usr/bin/env python3
"""Writes the sounds 12288-12295 as short type-0 MIDI files (run from the repository root).
12292 is the looping music (sound slot 0), 12294 the jingle when sound is switched on (slot 1),
12293 the level-complete fanfare (slot 5); the others are short effects for slots 2, 3, 4, 6, 7."""
import struct

def var(n):
    out = [n & 0x7F]
    while n > 127:
        n >>= 7
        out.insert(0, 0x80 | (n & 0x7F))
    return bytes(out)

def midi(program, notes, tempo=500000):
    """notes: (pitch, length in ticks); 96 ticks per beat"""
    ev = b'\x00\xff\x51\x03' + struct.pack('>I', tempo)[1:] + b'\x00' + bytes([0xC0, program])
    for pitch, length in notes:
        ev += b'\x00' + bytes([0x90, pitch, 100]) + var(length) + bytes([0x80, pitch, 0])
    ev += b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev

E, Q, H = 48, 96, 192
SOUNDS = {
    12292: midi(80, [(64, E), (67, E), (69, Q), (67, E), (64, E), (62, Q), (60, E), (62, E), (64, Q), (67, Q), (62, H),
                     (64, E), (67, E), (69, Q), (72, E), (69, E), (67, Q), (64, E), (62, E), (60, Q), (62, Q), (60, H)], 400000),
    12294: midi(80, [(72, E), (76, E), (79, Q)]),
    12293: midi(56, [(67, E), (72, E), (76, E), (79, Q), (76, E), (79, H)]),
    12288: midi(80, [(60, 24), (67, 24)]),
    12291: midi(80, [(84, 24), (88, 48)]),
    12295: midi(80, [(52, 36), (45, 60)]),
    12290: midi(80, [(76, 24)]),
    12289: midi(80, [(55, 24), (62, 24), (67, 48)]),
}
for rid, data in SOUNDS.items():
    open('src/main/resources/r/%d' % rid, 'wb').write(data)
