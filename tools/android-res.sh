#!/usr/bin/env bash
# Expands the AARs that maven-dependency-plugin copied into target/aar: their classes go into
# target/classes, their res is patched for Debian's aapt, and aapt writes R for the app and every
# library, and the resource apk that Robolectric loads (found through test_config.properties).
set -euo pipefail
base=$1
target=$2
aars=$target/aar
work=$target/aar-x
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes/com/android/tools"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
        -e 's#"@id/#"@+id/#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/classes/com/android/tools/test_config.properties"
