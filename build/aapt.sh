#!/usr/bin/env bash
# Makes R.java for the app, every package whose code uses an R, and each unpacked AAR,
# and the resource APK (.ap_) that Robolectric reads. Run by exec-maven-plugin in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
extra="$1"
res=(-S src/main/res)
for d in target/aar/*/; do
  # aapt reads no <id name="x"/> (an aapt2 form): write it as <item type="id">
  [ -d "$d/res" ] && find "$d/res" -path "*/values*/*.xml" -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/app.ap_
