#!/usr/bin/env python3
# vlayout 1.2.40 (served) is built on the support library: its classes name
# android.support.v7.widget.RecyclerView and friends. This rewrites those names to their androidx
# equivalents (constant-pool strings only, as jetifier does) in the unpacked classes, in place.
import os, sys
from relocate_lombok import relocate

MAP = [(b'android/support/v7/widget/', b'androidx/recyclerview/widget/'),
       (b'android.support.v7.widget.', b'androidx.recyclerview.widget.'),
       (b'android/support/v4/view/ViewCompat', b'androidx/core/view/ViewCompat'),
       (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
       (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
       (b'android/support/annotation/', b'androidx/annotation/')]

for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    data = fh.read()
                new = relocate(data, MAP)
                if new != data:
                    with open(p, 'wb') as fh:
                        fh.write(new)
