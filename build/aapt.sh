#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars: their classes go to target/classes, their
# res/ folders go with the app's to aapt, which writes R.java for the app, the library package and
# every AAR package, and the resource package that Robolectric loads (test_config.properties).
set -euo pipefail
base=$1
target=$2
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
pkgs=()
for aar in "$target"/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qq -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes
for aar in "$target"/aars-test/*.aar; do
    if [ ! -f "$target/aars/$(basename "$aar")" ]; then
        dir=$out/test-$(basename "$aar" .aar)
        unzip -qq -o "$aar" classes.jar -d "$dir"
        unzip -qq -o "$dir/classes.jar" -d "$target/test-classes"
    fi
done
pkgs+=(com.bridera.epmoney.epmoneylib)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/valtelio.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/valtelio.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ValteLio
PROPS
