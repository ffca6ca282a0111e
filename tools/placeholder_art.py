#!/usr/bin/env python3
"""Writes the plain placeholder art for src/main/res/drawable: one small solid PNG per picture,
and for each *_selector a state list over two solid shapes (normal and pressed/selected).
Usage: tools/placeholder_art.py NAME [NAME ...]   (existing files are left as they are)
       tools/placeholder_art.py NAME=#RRGGBB        (rewrites NAME in that colour; a selector takes #NORMAL,#PRESSED)"""
import os, struct, sys, zlib, hashlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')
PALETTE = ['#3F7FBF', '#4CAF50', '#E57373', '#FFB300', '#8E6BBF', '#26A69A', '#8D6E63', '#78909C', '#EC407A', '#5C6BC0']


def color(name):
    return PALETTE[int(hashlib.md5(name.encode()).hexdigest(), 16) % len(PALETTE)]


def png(path, rgb, w=24, h=24):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (1, 3, 5))
    raw = b''.join(b'\x00' + bytes([r, g, b]) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)


def selector(path, normal, pressed):
    shape = '<shape android:shape="rectangle"><solid android:color="%s" /></shape>'
    open(path, 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n'
        '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
        '    <item android:state_pressed="true">' + shape % pressed + '</item>\n'
        '    <item android:state_selected="true">' + shape % pressed + '</item>\n'
        '    <item android:state_checked="true">' + shape % pressed + '</item>\n'
        '    <item>' + shape % normal + '</item>\n'
        '</selector>\n')


os.makedirs(RES, exist_ok=True)
for name in sys.argv[1:]:
    if '=' in name:
        name, given = name.split('=')
        if name.endswith('_selector'):
            selector(os.path.join(RES, name + '.xml'), *given.split(','))
        else:
            png(os.path.join(RES, name + '.png'), given)
        continue
    if any(os.path.exists(os.path.join(RES, name + e)) for e in ('.png', '.xml', '.9.png', '.jpg')):
        continue
    if name.endswith('_selector'):
        selector(os.path.join(RES, name + '.xml'), '#FFFFFF' if 'grey' in name or 'item' in name else color(name), '#CFD8DC' if 'grey' in name or 'item' in name else '#1A237E')
    else:
        png(os.path.join(RES, name + '.png'), color(name))
