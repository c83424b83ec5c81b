#!/bin/bash
# Puts the unpacked AARs' classes on the class paths and makes R and the resource apk with
# Debian's aapt; Robolectric reads them through test_config.properties.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aar/*/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
done
for aar in "$target"/aar/main/*/; do
    unzip -qo "$aar/classes.jar" -d "$target/classes"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/aar/test/*/; do
    unzip -qo "$aar/classes.jar" -d "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# The project keeps its own Manifest.java (the C2D_MESSAGE permission)
rm -f "$target/generated-sources/r/com/brirarex/martyrimambouti/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brirarex.martyrimambouti
PROPS
