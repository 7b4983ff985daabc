#!/usr/bin/env bash
# The part of the Android build that Maven lacks, run by the pom at generate-sources: puts each
# AAR's classes on the class path (main AARs into target/classes, test ones into
# target/aar/test-classes, which surefire adds), links the app's and the AARs' resources with Debian's aapt, writes R for
# the app and every library package, and tells Robolectric where the linked resources are.
# Usage: android-build.sh TARGET_DIR (the AARs are copied to TARGET_DIR/aar/<scope> beforehand).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in
        */test/*) classes=$target/aar/test-classes ;;
        *) classes=$target/classes
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" -I "$framework" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app keeps its own copy of the Manifest class that aapt writes.
rm "$target/generated-sources/r/com/sellano/android/bbbf/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.sellano.android.bbbf
EOF
