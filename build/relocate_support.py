#!/usr/bin/env python3
# vlayout 1.2.40 (served) is built on the support library: its classes name
# android.support.v7.widget.RecyclerView and friends. This rewrites those names to their androidx
# equivalents (constant-pool strings only, as jetifier does) in the unpacked classes, in place.
import os, struct, sys

MAP = [(b'android/support/v7/widget/', b'androidx/recyclerview/widget/'),
       (b'android.support.v7.widget.', b'androidx.recyclerview.widget.'),
       (b'android/support/v4/view/ViewCompat', b'androidx/core/view/ViewCompat'),
       (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
       (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
       (b'android/support/annotation/', b'androidx/annotation/')]

def relocate(data):
    if data[:4] != b'\xca\xfe\xba\xbe':
        return data
    n = struct.unpack('>H', data[8:10])[0]
    out, i, k = [data[:10]], 10, 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i+1:i+3])[0]
            s = data[i+3:i+3+ln]
            for a, b in MAP:
                s = s.replace(a, b)
            out.append(b'\x01' + struct.pack('>H', len(s)) + s)
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i+size])
            i += size
            if tag in (5, 6):
                k += 1
        k += 1
    out.append(data[i:])
    return b''.join(out)

for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    data = fh.read()
                new = relocate(data)
                if new != data:
                    with open(p, 'wb') as fh:
                        fh.write(new)
