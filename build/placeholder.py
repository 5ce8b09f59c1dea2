#!/usr/bin/env python3
"""Writes plain placeholder art: a small PNG of one solid colour for each name.
   python3 build/placeholder.py drawable '#3F7FBF' ic_tab_home_new ball_red ..."""
import os, struct, sys, zlib

def png(rgb, w=16, h=16):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

folder, colour, names = sys.argv[1], sys.argv[2].lstrip("#"), sys.argv[3:]
rgb = [int(colour[i:i + 2], 16) for i in (0, 2, 4)]
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src/main/res", folder)
os.makedirs(out, exist_ok=True)
for n in names:
    with open(os.path.join(out, n + ".png"), "wb") as f:
        f.write(png(rgb))
