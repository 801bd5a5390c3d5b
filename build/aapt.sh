#!/bin/bash
# Compiles src/main/res with the resources of every unpacked AAR into target/resources.ap_ and the R
# classes of each package the code imports; puts the AARs' classes on the class paths.
set -e
cd "$(dirname "$0")/.."
AARS=target/aars
GEN=target/generated-sources/r
mkdir -p "$GEN" target/classes target/test-classes
RES_ARGS=()
PACKAGES="vip.qfq.component:vip.qfq.system:vip.qfq.sdk:vip.qufenqian.powersaver:com.elririo.sdklibrary:com.qq.e"
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AARS/$name"
  unzip -qo "$aar" -d "$dir"
  dest=target/classes
  # Robolectric's own AARs belong to the tests alone.
  case "$name" in monitor-*|espresso-*) unzip -qo "$dir/classes.jar" -d target/test-classes; continue ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ -J "$GEN" \
  --extra-packages "$PACKAGES"
