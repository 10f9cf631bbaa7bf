#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into OUT/aars, puts their classes into OUT/classes, runs
# Debian's aapt to make R for the app and every library package, and tells Robolectric where
# the manifest and resources are. Usage: aapt.sh OUT
set -euo pipefail
shopt -s nullglob
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
late=()
pkgs=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$pkg")
    [ -d "$dir/res" ] || continue
    case $(basename "$aar") in
        androidx.*)
            # androidx values clash with the support library's attrs: its other folders come last.
            keep=$out/aar-res/$(basename "$aar" .aar)
            rm -rf "$keep"; mkdir -p "$keep"
            for d in "$dir"/res/*; do
                case $(basename "$d") in values*) ;; *) cp -r "$d" "$keep/" ;; esac
            done
            late+=(-S "$keep") ;;
        *) res+=(-S "$dir/res") ;;
    esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
    "${res[@]}" "${late[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=co.velvetia.epc
PROPS
