#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support libraries' AARs (classes into
# target/classes, test-scope ones into target/test-classes) and makes R and the resource apk with aapt.
# Usage: android-resources.sh <target dir> <generated sources dir>
set -euo pipefail
target="$1"; gen="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

res_args=(-S "$root/src/main/res"); packages=(com.telvivo.base.lib)
for aar in "$target"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$target/aar-unpacked/$scope/$(basename "$aar" .aar)"
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" "$out"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  fi
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
tmp="$target/r-tmp"; rm -rf "$tmp"; mkdir -p "$tmp" "$gen"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$tmp" -F "$target/app.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Copy an R.java only when it changed, so that an unchanged build does not recompile everything.
(cd "$tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; fi
done
